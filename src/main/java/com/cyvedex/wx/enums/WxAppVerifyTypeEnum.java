/*
 * Pairs verification type codes -1 to 5 with descriptions and constants, stored in two maps filled
 * by the static block, so codes can be checked with isValid and turned back into constants with
 * get.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信公众号的认证类型
 */
public enum WxAppVerifyTypeEnum {
    /**
     * The codes run without gaps from -1 for not verified up to 5; the negative code works as a
     * map key like any other.
     */
    UN(-1,"未认证"), // 未认证
    WX(0, "微信认证"), // 微信认证
    SINA(1, "新浪微博认证"), // 新浪微博认证
    TENCENT(2, "腾讯微博认证"), // 腾讯微博认证
    NONAME(3, "资质认证通过未通过名称认证"), // 资质认证通过未通过名称认证
    NONAMESINA(4, "资质认证通过未通过名称认证，已通过新浪微博认证"), // 资质认证通过未通过名称认证，已通过新浪微博认证
    NONAMETENCENT(5, "资质认证通过未通过名称认证，已通过腾讯微博认证"); // 资质认证通过未通过名称认证，已通过腾讯微博认证

    private int value;
    private String description;

    WxAppVerifyTypeEnum(int value, String description) {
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
    private static final Map<Integer, WxAppVerifyTypeEnum> objectMapping;

    static {
        valueMapping = new ConcurrentHashMap<>();
        objectMapping = new HashMap<>();
        for (WxAppVerifyTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * ConcurrentHashMap lookup, so a null value is answered false before it.
     */
    public static boolean isValid(Integer value) {
        return value != null && valueMapping.containsKey(value);
    }

    /**
     * get(-1) returns UN and get(6) returns null; a null key also returns null, since
     * objectMapping is a HashMap.
     */
    public static WxAppVerifyTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
