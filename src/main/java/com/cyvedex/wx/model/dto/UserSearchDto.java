/*
 * Carries one member match from a name search over wx_crop_user: the row id, the WeCom userid, the
 * name and the avatar.
 */
package com.cyvedex.wx.model.dto;

/**
 * A member found by name; the names follow the wx_crop_user columns.
 */
public class UserSearchDto {

	/**
	 * The row id, kept separate from the WeCom userid below; the two are not interchangeable.
	 */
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
