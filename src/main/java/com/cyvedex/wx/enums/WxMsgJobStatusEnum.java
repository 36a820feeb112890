/*
 * Lists message job states with ids -1, 0 and 1. Id-to-description lookups are served from a map
 * filled once when the enum loads.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxMsgJobStatusEnum {

	FAIL(-1, "失败"),
	CREATE(0, "未发送"),
	SUCCESS(1, "已发送");

	private int id;
	private String desc;

	WxMsgJobStatusEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public int id() {
		return this.id;
	}

	public String desc() {
		return this.desc;
	}

	/**
	 * Null is filtered before containsKey because the concurrent map throws on null keys. An
	 * undefined id such as 2 returns the empty string.
	 */
	public static String getDesc(Integer key) {
		if (key != null && idDescMapping.containsKey(key)) {
			return idDescMapping.get(key);
		} else {
			return "";
		}
	}

	private static final Map<Integer, String> idDescMapping = new ConcurrentHashMap<>();
	static {
		for (WxMsgJobStatusEnum item : WxMsgJobStatusEnum.values()) {
			idDescMapping.put(item.id(), item.desc());
		}
	}

}
