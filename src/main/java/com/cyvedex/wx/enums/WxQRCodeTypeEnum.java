/*
 * Declares the same two QR code kinds and keys as the source type enum. String-keyed maps built at
 * class load serve isValid and get.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxQRCodeTypeEnum {

	QR_CODE("qrCode", "普通二维码"),
	MINI_PROGRAM_QR_CODE("miniProgramQrCode", "小程序码");
	
	private String value;
	private String description;

	WxQRCodeTypeEnum(String value, String description) {
		this.value = value;
		this.description = description;
	}

	public String value() {
		return this.value;
	}

	public String description() {
		return this.description;
	}

	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
	}

	/**
	 * Lookup is exact, so get("QRCODE") returns null while get("qrCode") gives QR_CODE.
	 */
	public static WxQRCodeTypeEnum get(String key) {
		return objectMapping.get(key);
	}
	
	private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
	/**
	 * Populated only in the static block and only read after that.
	 */
	private static final Map<String, WxQRCodeTypeEnum> objectMapping = new HashMap<>();
	static {
		for (WxQRCodeTypeEnum item : WxQRCodeTypeEnum.values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

}
