/*
 * Reads and writes WeChat Work identities for the current request under fixed attribute names:
 * member user ID, external customer ID, openid and a WeChat user ID. The user ID and openid
 * getters read the HTTP session directly, while the external customer and WeChat user ID getters
 * go through the inherited getSessionAndCookie helper. Every setter except setOpenId writes
 * through setSessionAndCookie. Each IfAbsentToThrow variant treats a null, empty or
 * whitespace-only value as absent and hands the matching StatusCode to Shift.throwsIfInvalid.
 */
package com.cyvedex.wx.util;

import com.cyvedex.util.Shift;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;

import org.apache.commons.lang3.StringUtils;

public class WxcropSessionUtil extends ServletContextHolder {

	/**
	 * Each key is shared by a getter and its matching setter or remover, so renaming one changes
	 * where both sides look.
	 */
	private static final String SESSION_WXCROP_USER_KEY = "session_wxcrop_user_id";
	private static final String SESSION_WXCROP_EXTERNAL_USER_KEY = "session_wxcrop_external_user_id";
	private static final String SESSION_WXCROP_OPEN_KEY = "session_wxcrop_open_id";
	private static final String SESSION_WXCROP_WXUSER_KEY = "session_wxcrop_wxuser_id";
	
	/**
	 * 获取当前登录的用户ID（企业微信成员），不存在时抛出异常
	 */
	public static String getUserIdIfAbsentToThrow() {
		String userId = (String) getRequest().getSession().getAttribute(SESSION_WXCROP_USER_KEY);
		Shift.throwsIfInvalid(StringUtils.isBlank(userId), StatusCode.NOT_WXCROP_USER);
		return userId;
	}
	
	/**
	 * 获取当前登录的用户ID（企业微信成员）
	 */
	public static String getUserId() {
		return (String) getRequest().getSession().getAttribute(SESSION_WXCROP_USER_KEY);
	}

	/**
	 * 获取当前客户ID（企业微信客户ID）
	 */
	public static String getExternalUserId() {
		return getSessionAndCookie(SESSION_WXCROP_EXTERNAL_USER_KEY);
	}

	/**
	 * 获取当前客户ID（企业微信客户ID），不存在时抛出异常
	 */
	public static String getExternalUserIdIfAbsentToThrow() {
		String externalUserId = getSessionAndCookie(SESSION_WXCROP_EXTERNAL_USER_KEY);
		Shift.throwsIfInvalid(StringUtils.isBlank(externalUserId), StatusCode.NOT_WXCROP_CUSTOMER);
		return externalUserId;
	}

	/**
	 * 获取当前登录的openid（微信用户标识），不存在时抛出异常
	 */
	public static String getOpenIdIfAbsentToThrow() {
		String openId = (String) getRequest().getSession().getAttribute(SESSION_WXCROP_OPEN_KEY);
		Shift.throwsIfInvalid(StringUtils.isBlank(openId), StatusCode.NOT_WXCROP_USER);
		return openId;
	}

	/**
	 * 获取当前登录的openid（微信用户标识）
	 */
	public static String getOpenId() {
		return (String) getRequest().getSession().getAttribute(SESSION_WXCROP_OPEN_KEY);
	}

	/**
	 * 获取当前微信用户或企业微信成员的id，不存在时抛出异常
	 */
	public static String getWxUserIdIfAbsentToThrow() {
		String userId = getSessionAndCookie(SESSION_WXCROP_WXUSER_KEY);
		// A missing WeChat user ID reports NOT_WXCROP_USER, the same code as a missing member ID
		// or openid; only the external customer lookup reports NOT_WXCROP_CUSTOMER.
		Shift.throwsIfInvalid(StringUtils.isBlank(userId), StatusCode.NOT_WXCROP_USER);
		return userId;
	}

	/**
	 * 获取当前微信用户或企业微信成员的id
	 */
	public static String getWxUserId() {
		return getSessionAndCookie(SESSION_WXCROP_WXUSER_KEY);
	}

	public static void setUserId(String userId) {
		setSessionAndCookie(SESSION_WXCROP_USER_KEY, userId);
	}

	public static void setExternalUserId(String externalUserId) {
		setSessionAndCookie(SESSION_WXCROP_EXTERNAL_USER_KEY, externalUserId);
	}
	
	public static void removeUserId() {
		removeSessionAndCookie(SESSION_WXCROP_USER_KEY);
	}

	public static void setOpenId(String openId) {
		// Only the session is written here, matching getOpenId, which reads the session attribute
		// alone.
		getRequest().getSession().setAttribute(SESSION_WXCROP_OPEN_KEY, openId);
	}

	public static void setWxUserId(String wxUserId) {
		setSessionAndCookie(SESSION_WXCROP_WXUSER_KEY, wxUserId);
	}

	public static void removeWxUserId() {
		removeSessionAndCookie(SESSION_WXCROP_WXUSER_KEY);
	}
	
}
