/*
 * Pairs tag source codes 1 and 2 with descriptions and maps each code to its description through
 * VALUE_DESC_MAP, filled once in the static block.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WxCropCustomerTagSource {
    WXCROP(1, "企业微信"),
    LIBRARY(2, "后台标签库");

    private Integer value;
    private String desc;

    WxCropCustomerTagSource(Integer id, String desc) {
        this.value = id;
        this.desc = desc;
    }

    public Integer value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (WxCropCustomerTagSource item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * getDesc(2) returns 后台标签库; null or any other code, such as 3, returns an empty string.
     */
    public static String getDesc(Integer key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
