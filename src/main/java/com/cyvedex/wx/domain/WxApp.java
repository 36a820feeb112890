/*
 * Entity for table wx_app describing one WeChat official account: display data, app ID and secret,
 * owning customer and organisation, integer type and status codes, and the refresh token and
 * open-platform binding used for third-party access. Common columns come from BaseDomain. name
 * carries a NotBlank constraint, which takes effect only where bean validation is applied to this
 * object. JSON output skips null fields. The rest is plain accessors and a toString that prints
 * each field.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 
 * @desc 微信公众号
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_app")
public class WxApp extends BaseDomain {

    /**
     * Fixed serialization version for this Serializable entity.
     */
    private static final long serialVersionUID = 1L;
    // 应用名称
    @NotBlank(message = "微信公众号名称不能为空")
    private String name;
    // 公众号logo url
    private String logoUrl;
    // 公众号二维码url
    private String qrcodeUrl;
    // 微信公众号appId
    private String wxAppId;
    // 微信公众号secret
    private String wxAppSecret;
    // 客户名称
    private String customerName;
    // 服务类型
    private Integer serviceType; 
    // 认证类型
    private Integer verifyType; 
    // 企业（组织机构）id
    private String orgId;
    // 微信号
    private String wxNo;
    // 状态
    private Integer status;
    // 备注
    private String remark;
    // 用途
    private String purpose;
    // 第三方平台接入的刷新令牌
    private String authorizerRefreshToken;
    // 绑定的微信开放平台Id
    private String wxOpenPlatformId;

    // getters && setters
    public String getName() {
        // Accessors read and write the fields directly with no checks; the NotBlank rule on name
        // is not enforced here.
        return this.name;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getQrcodeUrl() {
        return this.qrcodeUrl;
    }

    /**
     * wxAppId is the account's WeChat app ID, kept apart from this record's own ID inherited from
     * BaseDomain.
     */
    public String getWxAppId() {
        return this.wxAppId;
    }

    public String getWxAppSecret() {
        return this.wxAppSecret;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    /**
     * serviceType and verifyType are stored as raw Integer codes; no translation to text is done
     * in this class.
     */
    public Integer getServiceType() {
        return this.serviceType;
    }

    public Integer getVerifyType() {
        return this.verifyType;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getWxNo() {
        return this.wxNo;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getPurpose() {
        return this.purpose;
    }

    /**
     * Refresh token granted when the account is authorised through a third-party platform.
     */
    public String getAuthorizerRefreshToken() {
        return this.authorizerRefreshToken;
    }

    public String getWxOpenPlatformId() {
        return this.wxOpenPlatformId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * Stores the value as given.
     */
    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setVerifyType(Integer verifyType) {
        this.verifyType = verifyType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * Plain assignment; a null clears the stored token once the entity is saved.
     */
    public void setAuthorizerRefreshToken(String authorizerRefreshToken) {
        this.authorizerRefreshToken = authorizerRefreshToken;
    }

    public void setWxOpenPlatformId(String wxOpenPlatformId) {
        this.wxOpenPlatformId = wxOpenPlatformId;
    }

    @Override
    public String toString() {
        // Lists every field through its getter, including wxAppSecret and authorizerRefreshToken
        // as stored.
        return "WxApp(name=" + this.getName() + ", logoUrl=" + this.getLogoUrl() + ", qrcodeUrl=" + this.getQrcodeUrl()
                + ", wxAppId=" + this.getWxAppId() + ", wxAppSecret=" + this.getWxAppSecret() + ", customerName="
                + this.getCustomerName() + ", serviceType=" + this.getServiceType() + ", verifyType="
                + this.getVerifyType() + ", orgId=" + this.getOrgId() + ", wxNo=" + this.getWxNo() + ", status="
                + this.getStatus() + ", remark=" + this.getRemark() + ", purpose=" + this.getPurpose()
                + ", authorizerRefreshToken=" + this.getAuthorizerRefreshToken() + ", wxOpenPlatformId="
                + this.getWxOpenPlatformId() + ")";
    }
}
