/*
 * Row of the wx_crop_user_dept table that holds a userId and a deptId, with the String
 * wxCropUserId and wxCropDeptId beside them, plus an order value, a leader flag and cropAppId. It
 * implements Serializable directly, with its own String @Id, instead of extending BaseDomain. Two
 * transient lists start empty rather than null.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_user_dept")
public class WxCropUserDept implements Serializable {
    private static final long serialVersionUID = -4080247434962897790L;

    @Id
    private String id;
    private String userId;
    private Long deptId;
    private Long order;
    /**
     * Jackson derives the property name isLeader from the getIsLeader getter, so the JSON key
     * matches the field name.
     */
    private Boolean isLeader;
    private String wxCropUserId;
    private String wxCropDeptId;
    private String cropAppId;
    /**
     * Starts as an empty ArrayList, so getList returns a usable list until setList is given null;
     * NON_NULL omits only null values, so an empty list is still written as [].
     */
    @Transient
    private List<Object> list = new ArrayList<>();
    @Transient
    private List<Map<String, Object>> userList = new ArrayList<>();

    public String getId(){
        return this.id;
    }

    public String getUserId(){
        return this.userId;
    }

    public Long getDeptId(){
        return this.deptId;
    }

    public Long getOrder(){
        return this.order;
    }

    public Boolean getIsLeader(){
        return this.isLeader;
    }

    public String getWxCropUserId(){
        return this.wxCropUserId;
    }

    public String getWxCropDeptId(){
        return this.wxCropDeptId;
    }

    public String getCropAppId(){
        return this.cropAppId;
    }

    public List<Object> getList(){
        return this.list;
    }

    public List<Map<String, Object>> getUserList(){
        return this.userList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setIsLeader(Boolean isLeader) {
        this.isLeader = isLeader;
    }

    public void setWxCropUserId(String wxCropUserId) {
        this.wxCropUserId = wxCropUserId;
    }

    public void setWxCropDeptId(String wxCropDeptId) {
        this.wxCropDeptId = wxCropDeptId;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getList.
     */
    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setUserList(List<Map<String, Object>> userList) {
        this.userList = userList;
    }

    /**
     * The two transient lists are printed too, element by element, so large lists produce long
     * output.
     */
    public String toString() {
        return "WxCropUserDept(id=" + this.getId() + ", userId=" + this.getUserId() + ", deptId=" + this.getDeptId() + ", order=" + this.getOrder() + ", isLeader=" + this.getIsLeader() + ", wxCropUserId=" + this.getWxCropUserId() + ", wxCropDeptId=" + this.getWxCropDeptId() + ", cropAppId=" + this.getCropAppId() + ", list=" + this.getList() + ", userList=" + this.getUserList() + ")";
    }
}
