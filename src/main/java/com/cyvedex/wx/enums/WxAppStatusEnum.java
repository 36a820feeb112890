/*
 * Pairs status codes 0, 1 and 9 with descriptions and constants, kept in two maps filled by the
 * static block, and offers a check, a lookup and a description lookup.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxAppStatusEnum {
    NORMAL(0, "手动接入"),
    AUTH(1, "授权接入"),
    AUTHOR_END(9, "授权结束");

    private int value;
    private String description;

    WxAppStatusEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    private static final Map<Integer, String> valueMapping;
    private static final Map<Integer, WxAppStatusEnum> objectMapping;

    static {
        valueMapping = new ConcurrentHashMap<>();
        objectMapping = new HashMap<>();
        for (WxAppStatusEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }

    public static WxAppStatusEnum get(Integer key) {
        return objectMapping.get(key);
    }

    /**
     * The null check must run first: isValid takes an int, so passing null to it would unbox and
     * throw NullPointerException. getDesc(9) gives 授权结束 and getDesc(2) gives an empty string.
     */
    public static String getDesc(Integer key) {
        if (key != null && isValid(key)) {
            return valueMapping.get(key);
        }
        return "";
    }
}
