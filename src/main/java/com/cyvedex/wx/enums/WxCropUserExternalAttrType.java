/*
 * Lists external attribute kinds with integer codes 0 to 2. getDesc resolves a code passed as text
 * to its description through a map filled at class load.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxCropUserExternalAttrType {

	TEXT(0,"文本"),
	WEB(1,"网页"),
	MINI_PROGRAM(2,"小程序");
	
	private Integer value;
	private String desc;
	
	WxCropUserExternalAttrType(Integer id, String desc) {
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
	 * Matches on the decimal text of each key, so getDesc("1") finds WEB. " 1" or "1.0" finds
	 * nothing and returns the empty string.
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
	 * Must precede the static block so it is already assigned when the loop below puts entries
	 * into it.
	 */
	private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();
	static {
		for(WxCropUserExternalAttrType item : values()) {
			VALUE_DESC_MAP.put(item.value(), item.desc());
		}
	}
	
}
