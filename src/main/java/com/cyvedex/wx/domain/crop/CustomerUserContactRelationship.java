/*
 * Links a wxUserId to a wxCustomerId within an appId in
 * wx_crop_customer_user_contact_relationship. createTime marks when the link began, and deleteTime
 * together with isDeleted records its removal.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name="wx_crop_customer_user_contact_relationship")
public class CustomerUserContactRelationship {
    
    private String id;

    private String wxUserId;

    private String wxCustomerId;

    private String appId;

    private Date createTime;

    /**
     * deleteTime and isDeleted are independent fields; setting one does not set the other, so
     * callers must update both together.
     */
    private Date deleteTime;

    private Boolean isDeleted;

    public String getId() {
        return id;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getWxCustomerId() {
        return wxCustomerId;
    }

    public String getAppId() {
        return appId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    /**
     * isDeleted is a boxed Boolean with three states: true, false and null. Testing it directly in
     * an if statement throws a NullPointerException on unboxing when it is null.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    

}
