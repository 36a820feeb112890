/*
 * Row of the wx_crop_dept_chain table that pairs a department with a parent, stored as the String
 * columns deptId and deptParentId under a String primary key. Beside them it carries two Long node
 * ids that the mapping skips. The static factory fills only those node ids, so a caller must set
 * the persisted fields before the row can be saved.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_dept_chain")
public class WxCropDeptChain implements Serializable {
    private static final long serialVersionUID = -2763026803738317577L;

    /**
     * For example, of(5L, 1L) gives nodeId 5 and nodeParentId 1, while id, deptId and deptParentId
     * stay null.
     */
    public static WxCropDeptChain of(Long nodeId, Long nodeParentId) {
        WxCropDeptChain chain = new WxCropDeptChain();
        chain.setNodeId(nodeId);
        chain.setNodeParentId(nodeParentId);
        return chain;
    }

    @Id
    private String id;
    private String deptId;
    private String deptParentId;
    @Transient
    private Long nodeId;
    @Transient
    private Long nodeParentId;

    public String getId(){
        return this.id;
    }

    public String getDeptId(){
        return this.deptId;
    }

    public String getDeptParentId(){
        return this.deptParentId;
    }

    public Long getNodeId(){
        return this.nodeId;
    }

    public Long getNodeParentId(){
        return this.nodeParentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptParentId(String deptParentId) {
        this.deptParentId = deptParentId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeParentId(Long nodeParentId) {
        this.nodeParentId = nodeParentId;
    }

    public String toString() {
        return "WxCropDeptChain(id=" + this.getId() + ", deptId=" + this.getDeptId() + ", deptParentId=" + this.getDeptParentId() + ", nodeId=" + this.getNodeId() + ", nodeParentId=" + this.getNodeParentId() + ")";
    }
}
