/*
 * Entity for table vod_app holding a cloud secret ID and key, a numeric app ID and a security key,
 * with common columns from BaseDomain. Unlike the other entities here it has no JsonInclude, so
 * null fields are written to JSON.
 */
package com.cyvedex.wx.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name="vod_app")
public class VodApp extends BaseDomain {

	private static final long serialVersionUID = 1244282172550718095L;
	//腾讯云secretId
	private String secretId;
	//腾讯云秘钥
	private String secretKey;
	//腾讯云AppId
	private Long tcAppId;
	//安全密钥
	private String securityKey;
	
	public String getSecretId() {
		return secretId;
	}
	
	public String getSecretKey() {
		return secretKey;
	}
	
	/**
	 * Stored as a Long, unlike the String IDs in this class, and may be null.
	 */
	public Long getTcAppId() {
		return tcAppId;
	}
	
	public String getSecurityKey() {
		return securityKey;
	}
	
	public void setSecretId(String secretId) {
		this.secretId = secretId;
	}
	
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	
	public void setTcAppId(Long tcAppId) {
		this.tcAppId = tcAppId;
	}
	
	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}
}
