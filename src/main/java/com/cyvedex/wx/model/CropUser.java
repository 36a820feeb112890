/*
 * Carries the set of identifiers known for one visitor as nullable Strings; the setters store
 * values as given, so the length and uniqueness limits described on the fields are not checked
 * here.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

public class CropUser implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after recompiling; change
	 * it only when the field set changes incompatibly.
	 */
	private static final long serialVersionUID = 5153209874457401151L;
	
	
	/**
	 * 成员UserID。对应管理端的账号，企业内必须唯一。不区分大小写，长度为1~64个字节
	 */
	private String userId; 
	
	/**
	 * 外部联系人userid，注意不是企业成员的帐号
	 */
	private String externalUserId;
	
	/**
	 *      手机端上当前企业的设备id。
	 */
	private String deviceId;
	
	/**
	 * 成员票据。最大为512字节。新版本成员网页授权流程中，会返回该参数，最新接口均使用该票据获取成员信息
	 */
	private String userTicket;
	
	/**
	 * 非企业成员的标识，对当前企业唯一
	 */
	private String openId;
	
	public String getUserId() {
		return userId;
	}
	public String getExternalUserId() {
		return externalUserId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getUserTicket() {
		return userTicket;
	}
	public String getOpenId() {
		return openId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setExternalUserId(String externalUserId) {
		this.externalUserId = externalUserId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setUserTicket(String userTicket) {
		this.userTicket = userTicket;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
