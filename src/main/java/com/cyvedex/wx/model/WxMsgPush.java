/*
 * Serializable result of pushing a message to one open id, with a success flag and message text.
 * The static builder methods create and fill an instance in one call.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

public class WxMsgPush implements Serializable {
	private static final long serialVersionUID = -8108711014731842446L;

	public static WxMsgPush builder(String openId, String message) {
		// Delegates with success set to true.
		return builder(true, openId, message);
	}

	public static WxMsgPush builder(boolean success, String openId, String message) {
		WxMsgPush push = new WxMsgPush();
		push.setSuccess(success);
		push.setOpenId(openId);
		push.setMessage(message);
		return push;
	}

	public String openId;
	/**
	 * Defaults to true, so an instance built by the constructor that never gets setSuccess counts
	 * as successful.
	 */
	public boolean success = true;
	public String message;

	public String getOpenId() {
		return openId;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
