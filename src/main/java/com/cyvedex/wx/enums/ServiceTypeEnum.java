/*
 * Pairs service type ids 2, 3, 32 and 4 with descriptions and answers id lookups through
 * idDescMapping, filled in the static block.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ServiceTypeEnum {
    SERVICE(2, "服务号"),
    PROGRAM(3, "小程序"),
    STORE_MINI(32, "店铺小程序"),
    CROP(4, "企业号");

    private int id;
    private String desc;

    ServiceTypeEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int id() {
        return this.id;
    }

    public String desc() {
        return this.desc;
    }

    private static final Map<Integer, String> idDescMapping;

    static {
        idDescMapping = new ConcurrentHashMap<>();
        for (ServiceTypeEnum item : values()) {
            idDescMapping.put(item.id(), item.desc());
        }
    }

    /**
     * getDesc(32) returns 店铺小程序; null, or an id such as 5, returns an empty string.
     */
    public static String getDesc(Integer key) {
        if (key != null && idDescMapping.containsKey(key)) {
            return idDescMapping.get(key);
        }
        return "";
    }


}
