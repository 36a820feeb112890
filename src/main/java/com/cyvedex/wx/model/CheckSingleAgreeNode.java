/*
 * Pairs a member id with an external open id as one entry of a fastjson payload; each field is
 * bound to a lowercase JSON key.
 */
package com.cyvedex.wx.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CheckSingleAgreeNode {
	/**
	 * fastjson reads and writes this field under the key userid, not userId.
	 */
	@JSONField(name="userid")
	private String userId;
	@JSONField(name="exteranalopenid")
	private String exteranalOpenId;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExteranalOpenId(String exteranalOpenId) {
		this.exteranalOpenId = exteranalOpenId;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getExteranalOpenId() {
		return this.exteranalOpenId;
	}
	
}
