/*
 * Lists the ways a contact was added, each with an Integer code and a Chinese description, and
 * maps codes to descriptions through VALUE_DESC_MAP, filled once in the static block.
 */
package com.cyvedex.wx.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CustomerFollowUserAddWayType {
    /**
     * 联系人申请添加方式
     */
    UNKNOWN(0, "未知"),
    SCAN_QR_CODE(1, "扫描二维码"),
    SEARCH_MOBILE(2, "搜索手机号"),
    SHARE_CARD(3, "名片分享"),
    GROUP_CHAT(4, "群聊"),
    MOBILE_ADDRESS_BOOK(5, "手机通讯录"),
    WECHAT_CONTACT(6, "微信联系人"),
    ADD_FRIEND_APPLY_FROM_WECHAT(7, "来自微信的添加好友申请"),
    ADD_AUTO_WHEN_INSTALLING_THIRD_APPLICATION(8, "安装第三方应用时自动添加的客服人员"),
    SEARCH_EMAIL(9, "搜索邮箱"),
    BACKGROUND_ENTRY(10, "后台录入"),
    BATCH_IMPORT(11, "批量导入"),

    /**
     * Codes are not continuous: 0 to 11, then 201 and 202, then 301; lookups go through the map,
     * so gaps need no handling.
     */
    INTERNAL_MEMBER_SHARING(201, "内部成员共享"),
    ADMIN_ASSIGNMENT(202, "管理员/负责人分配"),

    THIRD_PARTY(301, "第三方同步数据"),
    ;

    private Integer value;
    private String desc;

    CustomerFollowUserAddWayType(Integer id, String desc) {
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
        for (CustomerFollowUserAddWayType item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * Returns the description for a known code, for example getDesc(201) gives 内部成员共享, and an
     * empty string for null or an unknown code such as 12.
     */
    public static String getDesc(Integer key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
