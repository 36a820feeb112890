/*
 * Maps customer tag kinds to integer codes and descriptions. getDesc takes a code given as text
 * and returns its description, or an empty string when nothing matches.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxCropCustomerTagType {
	
	CROP(1, "企业"),
	PERSONAL(2,"个人");
	
	private Integer value;
	private String desc;
	
	WxCropCustomerTagType(Integer id, String desc) {
		this.value = id;
		this.desc = desc;
	}
	
	public Integer value() {
		return this.value;
	}
	
	public String desc() {
		return this.desc;
	}
	
	/**
	 * Scans both entries in turn. getDesc("2") matches PERSONAL, while getDesc("02") and
	 * getDesc(null) return the empty string.
	 */
	public static String getDesc(String key) {
		if(key != null) {
			// keys are Integer, so compare by their text form
			for(Map.Entry<Integer, String> entry : VALUE_DESC_MAP.entrySet()) {
				if(String.valueOf(entry.getKey()).equals(key)) {
					return entry.getValue();
				}
			}
		}
		return "";
	}
	
	/**
	 * Declared above the static block because static initializers run in textual order, so the
	 * field is assigned before the loop fills it.
	 */
	private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();
	static {
		for(WxCropCustomerTagType item : values()) {
			VALUE_DESC_MAP.put(item.value(), item.desc());
		}
	}
	
}
