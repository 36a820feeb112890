/*
 * Holds one recipient's entry in a WeChat message log as a plain bean, tied to its parent log
 * through wxMsgLogId. Fields are read and written only through the getters and setters. Jackson's
 * NON_NULL setting leaves any null field out of serialized JSON. appellation and headImage are
 * marked @Transient, which sets them apart from the wx_msg_log_item columns. getStatusShow turns
 * the numeric status into text on each call instead of keeping that text in a field.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wx.enums.WxMsgLogStatusEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * 微信消息记录项
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_log_item")
public class WxMsgLogItem implements Serializable {

	private static final long serialVersionUID = -8724264631646158480L;

	@Id
	private String id;
	
	/**
	 * 对应的微信消息记录id
	 */
	private String wxMsgLogId;
	
	/**
	 * 消息标题
	 */
	private String title;
	
	/**
	 * openId is a plain String, and nothing here checks whether it is present or what form it
	 * takes.
	 */
	private String openId;
	
	private String msgTemplateId;

	/**
	 * 消息内容
	 */
	private String content;
	
	/**
	 * 用于记录推送了什么内容
	 */
	private String contentDisplay;
	
	/**
	 * 推送结果代码
	 */
	private Integer status;
	
	/**
	 * 发送结果说明
	 */
	private String result;
	
	private String appId;
	
	/**
	 * The Date is held by reference: the getter and setter pass the same object, so changing a
	 * returned Date changes this item.
	 */
	private Date createTime;
	
	@Transient
	private String appellation;
	
	@Transient
	private String headImage;

	/**
	 * Computed on each call from status through WxMsgLogStatusEnum.getDesc, so it always follows
	 * the current status; as a public getter with no matching setter, Jackson writes it out as a
	 * read-only statusShow property.
	 */
	public String getStatusShow() {
		return WxMsgLogStatusEnum.getDesc(status);
	}
	
	public String getId() {
		return id;
	}

	public String getWxMsgLogId() {
		return wxMsgLogId;
	}

	public String getTitle() {
		return title;
	}

	public String getOpenId() {
		return openId;
	}

	public String getMsgTemplateId() {
		return msgTemplateId;
	}

	public String getContent() {
		return content;
	}

	public String getContentDisplay() {
		return contentDisplay;
	}

	public Integer getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}

	public String getAppId() {
		return appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getAppellation() {
		return appellation;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setWxMsgLogId(String wxMsgLogId) {
		this.wxMsgLogId = wxMsgLogId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setMsgTemplateId(String msgTemplateId) {
		this.msgTemplateId = msgTemplateId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentDisplay(String contentDisplay) {
		this.contentDisplay = contentDisplay;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	/**
	 * 重写toString()，所有字段
	 */
	@Override
	public String toString() {
	    // Builds the text from every field through the getters, including content and result in
	    // full; string concatenation prints any null field as "null".
	    return "WxMsgLogItem(" +
	            "id=" + this.getId() +
	            ", wxMsgLogId=" + this.getWxMsgLogId() +
	            ", title=" + this.getTitle() +
	            ", openId=" + this.getOpenId() +
	            ", msgTemplateId=" + this.getMsgTemplateId() +
	            ", content=" + this.getContent() +
	            ", contentDisplay=" + this.getContentDisplay() +
	            ", status=" + this.getStatus() +
	            ", result=" + this.getResult() +
	            ", appId=" + this.getAppId() +
	            ", createTime=" + this.getCreateTime() +
	            ", appellation=" + this.getAppellation() +
	            ", headImage=" + this.getHeadImage() +
	            ")";
	}
}
