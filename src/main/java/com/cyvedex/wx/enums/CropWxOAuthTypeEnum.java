/*
 * Maps the codes "1", "2" and "3" to three scope names and to their constants. The static block
 * fills valueMapping with code to scope name and objectMapping with code to constant; isValid
 * checks a code and get looks one up.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CropWxOAuthTypeEnum {

    SNSAPI_BASE("1", "snsapi_base"),
    SNSAPI_USERINFO("2", "snsapi_userinfo"),
    SNSAPI_PRIVATEINFO("3", "snsapi_privateinfo");

    private String value;
    private String description;

    CropWxOAuthTypeEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    private static final Map<String, String> valueMapping;
    private static final Map<String, CropWxOAuthTypeEnum> objectMapping;

    static {
        valueMapping = new ConcurrentHashMap<>();
        objectMapping = new HashMap<>();
        for (CropWxOAuthTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null value is answered false before the lookup.
     */
    public static boolean isValid(String value) {
        return value != null && valueMapping.containsKey(value);
    }

    /**
     * Returns null for an unknown code, for example get("4"), and also for null, which HashMap
     * allows as a key.
     */
    public static CropWxOAuthTypeEnum get(String key) {
        return objectMapping.get(key);
    }
}
