/*
 * Holds one external contact of a WeChat Work member, with its profile, owning app id and creation
 * time, mapped to table wx_crop_customer through the @Table annotation. Besides the mapped columns
 * it carries three @Transient fields: a joined flag, the member's department rows and the
 * contact's follow-user rows, which callers fill in for display. Jackson's NON_NULL rule drops any
 * null field from JSON, so unset profile fields are left out rather than sent as null. Apart from
 * toString, every method is a plain getter or setter with no checks, so ids and codes are stored
 * exactly as given.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信企业微信客户管理联系人
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer")
public class WxCropCustomer extends BaseDomain{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * 添加联系人REDIS_KEY
     */
    public static final String REDIS_KEY_ADD_CUSTOMER = "add_customer_";

    /**
     * 企业微信用户的userid
     */
    private String userId;

    /**
     * 外部联系人的userid，注意不是企业成员的帐号
     */
    private String externalUserId;

    /**
     * 外部联系人的姓名或别名
     */
    private String name;

    /**
     * 外部联系人头像
     */
    private String avatar;

    /**
     * 外部联系人的类型，1表示该外部联系人是微信用户，2表示该外部联系人是企业微信用户
     */
    private Integer type;

    /**
     * 外部联系人性别 0-未知 1-男性 2-女性
     */
    private Integer gender;

    /**
     * 外部联系人在微信开放平台的唯一身份标识（微信unionid），通过此字段企业可将外部联系人与公众号/小程序用户关联起来。仅当联系人类型是微信用户，且企业绑定了微信开发者ID有此字段。
     */
    private String unionId;

    /**
     * 外部联系人的职位，如果外部企业或用户选择隐藏职位，则不返回，仅当联系人类型是企业微信用户时有此字段
     */
    private String position;

    /**
     * 外部联系人手机
     */
    private String mobile;

    /**
     * 外部联系人所在企业的简称
     */
    private String corpName;

    /**
     * 外部联系人所在企业的主体名称
     */
    private String corpFullName;

    /**
     * 所属公众号APPID
     */
    private String cropAppId;

    /**
     * 数据更新标识
     */
    private String updateNo;

    /**
     * 创建时间
     */
    private Long createAt;

    /**
     * Not set by the constructor, so it stays null until a caller assigns it, and under NON_NULL
     * it is then missing from the JSON output rather than sent as false.
     */
    @Transient
    private Boolean isJoined;

    /**
     * Starts as an empty ArrayList, so a fresh object serializes this as [] and callers can add to
     * it without a null check; only an explicit setUserDeptList(null) makes it vanish from JSON.
     */
    @Transient
    private List<WxCropUserDept> userDeptList = new ArrayList<>();

    /**
     * Like userDeptList it starts empty, not null; each entry is a WxCropCustomerFollowUser whose
     * customerId is meant to point back at this contact.
     */
    @Transient
    private List<WxCropCustomerFollowUser> custFollowUserList = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getType() {
        return type;
    }

    public Integer getGender() {
        return gender;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getPosition() {
        return position;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getCorpFullName() {
        return corpFullName;
    }

    public String getCropAppId() {
        return cropAppId;
    }

    public String getUpdateNo() {
        return updateNo;
    }

    public Long getCreateAt() {
        return createAt;
    }

    /**
     * Jackson strips "get" from this name and lowercases the next letter, so the JSON property is
     * "isJoined", matching the field name.
     */
    public Boolean getIsJoined() {
        return isJoined;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this object's own list.
     */
    public List<WxCropUserDept> getUserDeptList() {
        return userDeptList;
    }

    public List<WxCropCustomerFollowUser> getCustFollowUserList() {
        return custFollowUserList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setCorpFullName(String corpFullName) {
        this.corpFullName = corpFullName;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setIsJoined(Boolean isJoined) {
        this.isJoined = isJoined;
    }

    /**
     * Replaces the list reference outright; passing null removes the empty-list default set at
     * construction.
     */
    public void setUserDeptList(List<WxCropUserDept> userDeptList) {
        this.userDeptList = userDeptList;
    }

    public void setCustFollowUserList(List<WxCropCustomerFollowUser> custFollowUserList) {
        this.custFollowUserList = custFollowUserList;
    }

    @Override
    public String toString() {
        // Builds the text from the getters, so the two lists are printed with their own toString
        // and each nested follow-user row prints its fields in turn.
        return "WxCropCustomer(userId=" + this.getUserId() + ", externalUserId=" + this.getExternalUserId() + ", name=" + this.getName() + ", avatar=" + this.getAvatar() + ", type=" + this.getType() + ", gender=" + this.getGender() + ", unionId=" + this.getUnionId() + ", position=" + this.getPosition() + ", mobile=" + this.getMobile() + ", corpName=" + this.getCorpName() + ", corpFullName=" + this.getCorpFullName() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ", createAt=" + this.getCreateAt() + ", isJoined=" + this.getIsJoined() + ", userDeptList=" + this.getUserDeptList() + ", custFollowUserList=" + this.getCustFollowUserList() + ")";
    }
}
