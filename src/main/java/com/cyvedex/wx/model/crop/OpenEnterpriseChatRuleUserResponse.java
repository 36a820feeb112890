package com.cyvedex.wx.model.crop;

/**
 * A member named by a rule. Filled by copying a WxCropUser or by a select over wx_crop_user, so
 * the names follow WxCropUser.
 */
public class OpenEnterpriseChatRuleUserResponse {

	private String id;
	// 企业微信成员userid
	private String userId;
	private String name;
	private String avatar;

	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
