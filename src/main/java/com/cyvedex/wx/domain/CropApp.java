/*
 * Persistence entity for table wx_crop_app, holding one corp application's credentials,
 * message-callback token and key, logo URLs and visibility setting, keyed by corp ID and agent ID.
 * Common columns come from BaseDomain. JSON output leaves out null fields. accessToken is marked
 * Transient, so the mapper does not store it and it lives only on the in-memory object. toString
 * prints every field through its getter.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

/**
 * NON_NULL drops any unset field from JSON, including a transient accessToken that was never
 * filled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name="wx_crop_app")
public class CropApp extends BaseDomain {

	/**
	 * Fixed serialization version for this Serializable entity.
	 */
	private static final long serialVersionUID = 583827672027979707L;
	
	private String name;
	//企业ID
	private String cropId;
	//应用ID
	private Integer agentId;
	//应用秘钥
	private String secret;
	//客户秘钥
	private String customerSecret;
	//应用标识
	private String mark;
	//接收消息Token
	private String signatureToken;
	//接收消息Key
	private String signatureKey;
	//圆形头像url
	private String roundLogoUrl;
	//方形头像url
	private String squareLogoUrl;
	//应用可见范围
	private String privilege;

//	getter && setter
	public String getName() {
		return name;
	}

	public String getCropId() {
		return cropId;
	}

	/**
	 * agentId is an Integer, so it can be null and is then omitted from JSON.
	 */
	public Integer getAgentId() {
		return agentId;
	}

	public String getSecret() {
		return secret;
	}

	public String getCustomerSecret() {
		return customerSecret;
	}

	public String getMark() {
		return mark;
	}

	public String getSignatureToken() {
		return signatureToken;
	}

	public String getSignatureKey() {
		return signatureKey;
	}

	public String getRoundLogoUrl() {
		return roundLogoUrl;
	}

	public String getSquareLogoUrl() {
		return squareLogoUrl;
	}

	public String getPrivilege() {
		return privilege;
	}

	/**
	 * Returns the transient field declared near the end of the class, not a mapped column.
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCropId(String cropId) {
		this.cropId = cropId;
	}

	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setCustomerSecret(String customerSecret) {
		this.customerSecret = customerSecret;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setSignatureToken(String signatureToken) {
		this.signatureToken = signatureToken;
	}

	public void setSignatureKey(String signatureKey) {
		this.signatureKey = signatureKey;
	}

	public void setRoundLogoUrl(String roundLogoUrl) {
		this.roundLogoUrl = roundLogoUrl;
	}

	public void setSquareLogoUrl(String squareLogoUrl) {
		this.squareLogoUrl = squareLogoUrl;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Transient keeps this field out of the wx_crop_app mapping, so setting it never reaches the
	 * database.
	 */
	@Transient
	private String accessToken;
	
	@Override
	public String toString() {
		// Built from the getters, so unset fields print as the text null.
		return "CropApp(name=" + this.getName() + ", cropId=" + this.getCropId() + ", agentId=" + this.getAgentId() + ", secret=" + this.getSecret() + ", customerSecret=" + this.getCustomerSecret() + ", mark=" + this.getMark() + ", signatureToken=" + this.getSignatureToken() + ", signatureKey=" + this.getSignatureKey() + ", roundLogoUrl=" + this.getRoundLogoUrl() + ", squareLogoUrl=" + this.getSquareLogoUrl() + ", privilege=" + this.getPrivilege() + ", accessToken=" + this.getAccessToken() + ")";
	}
}
