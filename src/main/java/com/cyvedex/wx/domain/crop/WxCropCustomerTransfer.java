/*
 * Records one transfer of a customer resource from an original follower to a successor, with the
 * resource's id, type and name, a status, the transfer time, a reason and a quitRecordId link,
 * mapped to table wx_crop_customer_transfer. It has no JsonInclude annotation or toString
 * override. The successor's display name is @Transient and filled in by callers.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

/**
 * 企业微信客户资源转移记录
 */
@Table(name = "wx_crop_customer_transfer")
public class WxCropCustomerTransfer extends BaseDomain{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 7322043294517245067L;

    /**
     * 原跟进人id
     */
    private String originalUserId;

    /**
     * 资源id
     */
    private String resourceId;

    /**
     * 资源类型
     */
    private String type;

    /**
     * 接替人id
     */
    private String aimsUserId;

    /**
     * 跟进状态
     */
    private String status;

    /**
     * 资源名称
     */
    private String name;

    /**
     * 转移时间
     */
    private Date transferTime;

    /**
     * 备注
     */
    private String reason;

    /**
     * 离职员工id
     */
    private String quitRecordId;

    /**
     * Only aimsUserId is mapped; callers look up the matching name and put it here for display.
     */
    @Transient
    private String aimsUserName;

    public String getOriginalUserId() {
        return originalUserId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getType() {
        return type;
    }

    public String getAimsUserId() {
        return aimsUserId;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Stored as a Date, unlike the Long second counts used for createAt in the group chat and
     * follow-user classes.
     */
    public Date getTransferTime() {
        return transferTime;
    }

    public String getReason() {
        return reason;
    }

    /**
     * A link to a resignation record, stored as given with no checks.
     */
    public String getQuitRecordId() {
        return quitRecordId;
    }

    public String getAimsUserName() {
        return aimsUserName;
    }

    public void setOriginalUserId(String originalUserId) {
        this.originalUserId = originalUserId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAimsUserId(String aimsUserId) {
        this.aimsUserId = aimsUserId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTransferTime(Date transferTime) {
        this.transferTime = transferTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setQuitRecordId(String quitRecordId) {
        this.quitRecordId = quitRecordId;
    }

    public void setAimsUserName(String aimsUserName) {
        this.aimsUserName = aimsUserName;
    }
}
