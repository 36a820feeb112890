/*
 * Groups the fields sent with a mini-program code version and the fields describing its review
 * result in one bean; every field starts null and is set only through its setter, with no check
 * that the two groups are used consistently.
 */
package com.cyvedex.wx.model;

import java.util.Date;

public class MiniProgramVersion {
// 以下为请求request
	/**
	 * 小程序代码版本号
	 */
	private String code;

	/**
	 * 用户版本号
	 */
	private String userVersion;
	
	/**
	 * 用户描述
	 */
	private String userDesc;
	
// 小程序使用状态返回参数
	/**
	 * 代码页面路径
	 */
	private String path;
	
	/**
	 * 1（审核延时）,2（审核失败）, 3（审核中）, 4（审核通过）
	 */
	private String status;
	
	/**
	 * status为2时返回，审核失败原因
	 */
	private String reason;
	
	/**
	 * 页面截图
	 */
	private String screenShot;
	
	/**
	 * 审核成功时间
	 */
	private Date succTime;
	
	/**
	 * 审核失败时间
	 */
	private Date failTime;
	
	/**
	 * 审核延时时间
	 */
	private Date delayTime;
	
	/**
	 * 版本说明
	 */
	private String content;
	
	public String getCode() {
		return code;
	}

	public String getUserVersion() {
		return userVersion;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public String getPath() {
		return path;
	}

	/**
	 * status is a String, so compare against "1" to "4" as text; comparing with an Integer will
	 * never match.
	 */
	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public String getScreenShot() {
		return screenShot;
	}

	/**
	 * The Date getters return the stored object itself, so changing it changes this bean.
	 */
	public Date getSuccTime() {
		return succTime;
	}

	public Date getFailTime() {
		return failTime;
	}

	public Date getDelayTime() {
		return delayTime;
	}

	public String getContent() {
		return content;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}

	/**
	 * The Date setters keep the reference passed in, so later changes by the caller show through
	 * here.
	 */
	public void setSuccTime(Date succTime) {
		this.succTime = succTime;
	}

	public void setFailTime(Date failTime) {
		this.failTime = failTime;
	}

	public void setDelayTime(Date delayTime) {
		this.delayTime = delayTime;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
}
