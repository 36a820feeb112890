/*
 * Entity for table wx_fans, recording one follower of a WeChat app with union ID, nickname,
 * avatar, type code and timestamps. It implements Serializable directly instead of extending
 * BaseDomain, so it declares its own @Id and time fields. wxAppId names the WeChat app and appId
 * names this system's app. Null fields are left out of JSON.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_fans")
public class WxFans implements Serializable {

	/**
	 * Same serialization version value as WxMsgJob; each class is versioned on its own, so the
	 * shared number has no effect between them.
	 */
	private static final long serialVersionUID = -8724264631646158480L;

	@Id
	private String id;

	// unionId
	private String unionId;

	// 微信应用的Id
	private String wxAppId;

	// 微信昵称
	private String appellation;

	// 微信头像
	private String headImage;

	// 本系统的appId
	private String appId;

	// 创建时间
	private Date createTime;

	// 更新时间
	private Date updateTime;

	// 微信粉丝类型
	private Integer type;

	// getters && setters
	public String getId() {
		return this.id;
	}

	public String getUnionId() {
		return this.unionId;
	}

	public String getWxAppId() {
		return this.wxAppId;
	}

	public String getAppellation() {
		return this.appellation;
	}

	public String getHeadImage() {
		return this.headImage;
	}

	public String getAppId() {
		return this.appId;
	}

	/**
	 * createTime and updateTime are plain fields here; this class never sets them itself.
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	/**
	 * Integer type code, which can be null and is then omitted from JSON.
	 */
	public Integer getType() {
		return this.type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Joins every field's getter output, so Date fields print in Date.toString form.
		return "WxFans(id=" + this.getId() + ", unionId=" + this.getUnionId() + ", wxAppId=" + this.getWxAppId()
				+ ", appellation=" + this.getAppellation() + ", headImage=" + this.getHeadImage() + ", appId="
				+ this.getAppId() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime()
				+ ", type=" + this.getType() + ")";
	}
}
