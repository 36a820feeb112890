/*
 * Serializable pair of a form id and its creation time; its fields are public, so they can be read
 * or written directly as well as through the accessors.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;
import java.util.Date;

public class WxMiniForm implements Serializable {
	private static final long serialVersionUID = -25659969716839690L;

	/**
	 * Leaves both fields null until they are set.
	 */
	public WxMiniForm() {
	}
	
	public WxMiniForm(Date createTime, String formId) {
		this.createTime = createTime;
		this.formId = formId;
	}

	public Date createTime;
	public String formId;

	public Date getCreateTime() {
		return createTime;
	}

	public String getFormId() {
		return formId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

}
