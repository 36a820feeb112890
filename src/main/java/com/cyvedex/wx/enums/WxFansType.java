/*
 * Pairs each fan source with an int code (2 or 3) and a description. Descriptions are looked up by
 * code through a map built at class load.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxFansType {

	WECHAT(2,"微信服务号"),
	PROGRAM(3,"微信小程序");
	
	private int value;
	private String description;
	
	WxFansType(int value, String description) {
		this.value = value;
		this.description = description;
	}
	
	public int value(){
		return this.value;
	}
	
	public String description() {
		return this.description;
	}
	
	/**
	 * Null, and any code other than the two defined ones (for example 1), gives the empty string
	 * rather than an exception.
	 */
	public static String getDesc(Integer key) {
		if(key!=null && ID_DESC_MAP.containsKey(key)) {
			return ID_DESC_MAP.get(key);
		} else {
			return "";
		}
	}
	
	private static final Map<Integer, String> ID_DESC_MAP = new ConcurrentHashMap<>();
	static {
		for(WxFansType item : WxFansType.values()) {
			ID_DESC_MAP.put(item.value(), item.description());
		}
	}
	
}
