/*
 * Entity for the wx_crop_dept table, holding one department record: its names, numeric deptId and
 * parentId, an order value, and the cropAppId, updateNo and storeId strings. On top of BaseDomain
 * the class adds only getters, setters and toString, and nothing here checks the values or links
 * one record to another.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * Jackson leaves out any property whose getter returns null, so a department with no engName, for
 * instance, is serialized without that key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_dept")
public class WxCropDept extends BaseDomain {
    /**
     * WxCropDeptChain and WxCropTag use the same value; Java serialization compares it only within
     * one class, so sharing it has no effect across these types.
     */
    private static final long serialVersionUID = -2763026803738317577L;

    private String name;
    private String engName;
    private Long deptId;
    private Long parentId;
    private Long order;
    private String cropAppId;
    private String updateNo;
    private String storeId;

    public String getName(){
        return this.name;
    }

    public String getEngName(){
        return this.engName;
    }

    public Long getDeptId(){
        return this.deptId;
    }

    public Long getParentId(){
        return this.parentId;
    }

    public Long getOrder(){
        return this.order;
    }

    public String getCropAppId(){
        return this.cropAppId;
    }

    public String getUpdateNo(){
        return this.updateNo;
    }

    public String getStoreId(){
        return this.storeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Lists only the eight fields declared here, read through the getters; nothing inherited from
     * BaseDomain is printed.
     */
    public String toString() {
        return "WxCropDept(name=" + this.getName() + ", engName=" + this.getEngName() + ", deptId=" + this.getDeptId() + ", parentId=" + this.getParentId() + ", order=" + this.getOrder() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ", storeId=" + this.getStoreId() + ")";
    }
}
