/*
 * Holds the send states of a message log entry, with ids -1 to 1 and their descriptions. A static
 * map from id to description backs getDesc.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxMsgLogStatusEnum {

	FAIL(-1, "失败"),
	CREATE(0, "未发送"),
	SUCCESS(1, "已发送");
	
	private int id;
	private String desc;
	
	WxMsgLogStatusEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}
	
	public int id(){
		return this.id;
	}
	
	public String desc() {
		return this.desc;
	}
	
	public static String getDesc(Integer key) {
		if(key!=null && idDescMapping.containsKey(key)) {
			return idDescMapping.get(key);
		} else {
			return "";
		}
	}
	
	/**
	 * Filled from values() in the static block below. Ids must be distinct, or a later constant's
	 * description would replace an earlier one's.
	 */
	private static final Map<Integer, String> idDescMapping = new ConcurrentHashMap<>();
	static {
		for(WxMsgLogStatusEnum item : WxMsgLogStatusEnum.values()) {
			idDescMapping.put(item.id(), item.desc());
		}
	}
	
}
