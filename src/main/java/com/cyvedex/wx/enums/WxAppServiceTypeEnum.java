/*
 * Pairs account type codes 0 to 4 and 32 with descriptions and constants, and answers checks and
 * lookups through two maps filled in the static block.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信公众号的服务号类型
 */
public enum WxAppServiceTypeEnum {
    SUBSCRIBE(0,"订阅号"),
    UPGRADE(1,"老帐号升级订阅号"),
    SERVICE(2, "服务号"),
    MINI_PROGRAM(3, "微信小程序"),
    CROP(4, "企业微信"),
    MINI_PROGRAM_STORE(32, "微信小程序-门店")
    ;

    private int value;
    private String description;

    WxAppServiceTypeEnum(int value, String description) {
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
    private static final Map<Integer, WxAppServiceTypeEnum> objectMapping;

    static {
        valueMapping = new ConcurrentHashMap<>();
        objectMapping = new HashMap<>();
        for (WxAppServiceTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * True for the six codes 0, 1, 2, 3, 4 and 32; isValid(5) is false.
     */
    public static boolean isValid(Integer value) {
        return valueMapping.containsKey(value);
    }

    /**
     * get(32) returns MINI_PROGRAM_STORE; an unknown code or null returns null, as objectMapping
     * is a HashMap.
     */
    public static WxAppServiceTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }

}
