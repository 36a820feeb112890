/*
 * Defines two tag kinds keyed by string codes. A code-to-description map is built once at class
 * load and serves getDesc.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

 public enum WxCropTagType {

    SYNC("sync","同步标签"),
    MANUAL("manual","手动标签");

    private String value;
    private String desc;

    WxCropTagType(String id,String desc) {
        this.value = id;
        this.desc = desc;
    }

    public String value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    /**
     * The null check comes first because ConcurrentHashMap rejects null keys. Any unknown code,
     * such as "auto", yields the empty string.
     */
    public static String getDesc(String key) {
        if(key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }

    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();
    static {
        for(WxCropTagType item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

}
