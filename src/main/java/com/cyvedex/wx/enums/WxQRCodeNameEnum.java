/*
 * Catalogs the kinds of QR codes the system generates, each with a string key, a description and a
 * mini program page path. Two maps built at class load index the constants by key. One answers
 * whether a key exists; the other returns the constant so its path can be read.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxQRCodeNameEnum {

	/**
	 * ACTIVITY_HOME has an empty path, so path() returns an empty string for it.
	 */
	ACTIVITY_HOME("activityHome", "活动首页", ""),
	/**
	 * Several constants share one page path, such as this one and ACTIVITY_DETAIL. Only the key
	 * tells them apart in lookups.
	 */
	ACTIVITY_ShARE("activityShare", "活动分享", "pagesCoWebs/activity/detail/index"),
	ACTIVITY_DETAIL("activityDetail", "活动样式1", "pagesCoWebs/activity/detail/index"),
	ACTIVITY_DETAIL_COMMISSION("activityDetailCommission", "活动样式2", "pagesCoWebs/activity/detail-commission/index"),
	SURVEY("survey", "问卷调查", "pagesCoWebs/survey/detail/index"),
	COURSE_SHARE("courseShare", "课程分享", "pagesCoWebs/course/detail/index"),
	AIRBORNE_CHECKIN("airborneCheckin", "空降嘉宾签到", "pagesCoWebs/activity/check/airborne/index"),
	CODE_CHECKIN("codeCheckin", "暗号签到", "pagesCoWebs/activity/check/code/index"),
	MOBILE_CHECKIN("mobileCheckin", "手机签到", "pagesCoWebs/activity/check/mobile/index"),
	PRODUCT("product", "普通商品", "pagesMall/product/detail/index"),
	GROUP_PRODUCT("groupProduct", "拼团商品", "pagesMall/group-product/detail/index"),
	COURSE("course", "课程", "pagesCoWebs/course/detail/index"),
	SINGLE_CONTENT("singleContent", "图文", "pagesCoWebs/news/detail/index"),
    SINGLE_SHARE("singleShare", "图文分享", "pagesCoWebs/news/detail/index"),
	STORE_DETAIL("storeDetail", "门店详情", "pagesMall/store/index"),
	/**
	 * This key uses an underscore, so get("memberFee") returns null while get("member_fee") finds
	 * MEMBER_FEE.
	 */
	MEMBER_FEE("member_fee", "会费分享", "pagesCoWebs/membership/index/index"),
	CERTIFICATE("certificate", "证书管理", "pagesCertificate/index/index");
	
	private String value;
	private String description;
	private String path;

	WxQRCodeNameEnum(String value, String description, String path) {
		this.value = value;
		this.description = description;
		this.path = path;
	}

	public String value() {
		return this.value;
	}

	public String description() {
		return this.description;
	}

	public String path() {
		return this.path;
	}

	/**
	 * Checks the keys of valueMapping. A null argument makes ConcurrentHashMap.containsKey throw
	 * NullPointerException.
	 */
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
	}

	/**
	 * Returns null for an unknown or null key, since objectMapping is a HashMap.
	 */
	public static WxQRCodeNameEnum get(String key) {
		return objectMapping.get(key);
	}
	
	private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<String, WxQRCodeNameEnum> objectMapping = new HashMap<>();
	static {
		// Keys must be unique across constants. A repeated key would leave only the later constant
		// in both maps.
		for (WxQRCodeNameEnum item : WxQRCodeNameEnum.values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

}
