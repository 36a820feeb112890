/*
 * Each row of wx_msg_template_app pairs a msgTemplateId with an appId and a wxTemplateId, so one
 * template can carry a separate WeChat template id for each app. All four fields are Strings, with
 * id as the @Id key. Nothing in this class checks that a pairing is unique.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 消息模板对应的应用信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_template_app")
public class WxMsgTemplateApp implements Serializable {
	private static final long serialVersionUID = 1920887308148142016L;
	@Id
	private String id;
	
	/**
	 * 对应的模板id
	 */
	private String msgTemplateId;
	
	/**
	 * 微信模板消息id
	 */
	private String wxTemplateId;
	
	/**
	 * 应用appId
	 */
	private String appId;

	public String getId() {
		return id;
	}

	public String getMsgTemplateId() {
		return msgTemplateId;
	}

	public String getWxTemplateId() {
		return wxTemplateId;
	}

	public String getAppId() {
		return appId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMsgTemplateId(String msgTemplateId) {
		this.msgTemplateId = msgTemplateId;
	}

	public void setWxTemplateId(String wxTemplateId) {
		this.wxTemplateId = wxTemplateId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String toString() {
	    // Prints all four fields; a missing value shows as "null".
	    return "WxMsgTemplateApp(" +
	            "id=" + this.getId() +
	            ", msgTemplateId=" + this.getMsgTemplateId() +
	            ", wxTemplateId=" + this.getWxTemplateId() +
	            ", appId=" + this.getAppId() +
	            ")";
	}
}
