/*
 * Records one company member following one external contact, with that member's remark,
 * description, add method, phone numbers, last follow time and status, mapped to table
 * wx_crop_customer_follow_user. It links to a customer through customerId and to the member
 * through userId. createAt is kept as a Long count of seconds, and getCreateAtToTime turns it into
 * a Date for output. The department list is @Transient and filled in by callers.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 企业微信客户的跟进成员
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_follow_user")
public class WxCropCustomerFollowUser  extends BaseDomain {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * 外部联系人id
     */
    private String customerId;

    /**
     * 添加此用户的企业成员的userid
     */
    private String userId;

    /**
     * 此用户对外部联系人的备注
     */
    private String remark;

    /**
     * 此用户对外部联系人的描述
     */
    private String description;

    /**
     * 此用户对外部联系人的备注所在企业的简称
     */
    private String corpName;

    /**
     * 创建时间
     */
    private Long createAt;

    /**
     * 此用户对外部联系人的添加方式
     */
    private Integer addWay;

    /**
     * 此用户对外部联系人填写的电话号码
     */
    private String mobiles;

    /**
     * 跟进人最后一次跟进时间
     */
    private Date lastFollowTime;

    /**
     * 企业微信与客户跟进状态
     */
    private String status;
    /**
     * Starts empty rather than null, so under NON_NULL it appears in JSON as [] until a caller
     * fills or replaces it.
     */
    @Transient
    private List<WxCropUserDept> userDeptList = new ArrayList<>();

    /**
     * Treats createAt as seconds and multiplies by 1000 to get the milliseconds that Date expects,
     * for example 1600000000 becomes 1600000000000; the Long is unboxed, so the product is long
     * arithmetic. A null createAt gives null rather than an exception. Jackson sees this as a
     * getter, so the JSON output also gets a "createAtToTime" property.
     */
    public Date getCreateAtToTime(){
        return createAt == null ? null : new Date(createAt *1000);
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }

    public String getDescription() {
        return description;
    }

    public String getCorpName() {
        return corpName;
    }

    /**
     * Raw stored value in seconds; use getCreateAtToTime when a Date is needed.
     */
    public Long getCreateAt() {
        return createAt;
    }

    public Integer getAddWay() {
        return addWay;
    }

    public String getMobiles() {
        return mobiles;
    }

    /**
     * Unlike createAt, this is already a Date, so no seconds-to-milliseconds conversion applies to
     * it.
     */
    public Date getLastFollowTime() {
        return lastFollowTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WxCropUserDept> getUserDeptList() {
        return userDeptList;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setAddWay(Integer addWay) {
        this.addWay = addWay;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public void setLastFollowTime(Date lastFollowTime) {
        this.lastFollowTime = lastFollowTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserDeptList(List<WxCropUserDept> userDeptList) {
        this.userDeptList = userDeptList;
    }

    @Override
    public String toString() {
        // The text includes the raw createAt seconds, not the converted Date, and prints the
        // department list through its own toString.
        return "WxCropCustomerFollowUser(customerId=" + this.getCustomerId() + ", userId=" + this.getUserId() + ", remark=" + this.getRemark() + ", description=" + this.getDescription() + ", corpName=" + this.getCorpName() + ", createAt=" + this.getCreateAt() + ", addWay=" + this.getAddWay() + ", mobiles=" + this.getMobiles() + ", lastFollowTime=" + this.getLastFollowTime() + ", status=" + this.getStatus() + ", userDeptList=" + this.getUserDeptList() + ")";
    }
}
