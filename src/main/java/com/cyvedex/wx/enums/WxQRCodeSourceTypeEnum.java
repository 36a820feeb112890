/*
 * Names the two QR code sources, a plain QR code and a mini program code, by string key. They are
 * indexed at class load for validation and lookup.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxQRCodeSourceTypeEnum {

	QR_CODE("qrCode", "普通二维码"),
	MINI_PROGRAM_QR_CODE("miniProgramQrCode", "小程序码");
	
	private String value;
	private String description;

	WxQRCodeSourceTypeEnum(String value, String description) {
		this.value = value;
		this.description = description;
	}

	public String value() {
		return this.value;
	}

	public String description() {
		return this.description;
	}

	/**
	 * True only for "qrCode" or "miniProgramQrCode". Matching is case sensitive, and a null
	 * argument throws from the concurrent map.
	 */
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
	}

	/**
	 * Returns the constant for a key, or null when nothing matches.
	 */
	public static WxQRCodeSourceTypeEnum get(String key) {
		return objectMapping.get(key);
	}
	
	private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<String, WxQRCodeSourceTypeEnum> objectMapping = new HashMap<>();
	static {
		for (WxQRCodeSourceTypeEnum item : WxQRCodeSourceTypeEnum.values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

}
