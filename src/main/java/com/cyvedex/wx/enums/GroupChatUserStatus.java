/*
 * Names a member's status in a group chat as "in" or "out", each with a description, and looks
 * codes up through two HashMaps filled in the static block.
 */
package com.cyvedex.wx.enums;

import java.util.HashMap;
import java.util.Map;

public enum GroupChatUserStatus {
    IN("in", "在群里"),
    OUT("out", "已退群")
    ;

    private String value;
    private String description;

    GroupChatUserStatus(String value, String description) {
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
    private static final Map<String, GroupChatUserStatus> objectMapping;

    static {
        valueMapping = new HashMap<>();
        objectMapping = new HashMap<>();
        for (GroupChatUserStatus item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * Null gives false, since HashMap allows a null key and none was put.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static GroupChatUserStatus get(String key) {
        return objectMapping.get(key);
    }

    /**
     * Prints every code and description joined by a full-width comma, ending with one:
     * in=在群里，out=已退群，.
     */
    public static void main(String args[]) {
        for(GroupChatUserStatus e : values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
