/*
 * Maps a row of wx_msg_template_subscription recording that one user, identified by openId within
 * one app, subscribed to messages of one business type about one business record. Null fields are
 * left out of JSON output.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

/**
 * 用户对某业务消息的订阅记录
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_template_subscription")
public class WxMsgTemplateSubscription implements Serializable {

	private static final long serialVersionUID = 2214695082736541905L;

	@Id
	private String id;

	// 用户的openId
	private String openId;

	// 业务类型
	private String type;

	// 业务ID
	private String sourceId;

	// 应用appId
	private String appId;

	public String getId() {
		return id;
	}

	public String getOpenId() {
		return openId;
	}

	public String getType() {
		return type;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getAppId() {
		return appId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
