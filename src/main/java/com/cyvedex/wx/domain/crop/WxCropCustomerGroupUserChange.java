/*
 * Stores one change in a group's membership: the chat, the kind of action, the user, who invited
 * them, the day as a String and the group size at that point, mapped to table
 * wx_crop_customer_group_user_change. It has no JsonInclude annotation, so unlike its sibling
 * classes its null fields still appear in JSON, and it has no toString of its own.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

/**
 * 客户群成员变化记录
 */
@Table(name = "wx_crop_customer_group_user_change")
public class WxCropCustomerGroupUserChange extends BaseDomain {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -6347348781001688028L;

    /**
     * 群聊id
     */
    private String chatId;

    /**
     * 变更类型
     */
    private String action;

    /**
     * wxUser id
     */
    private String wxUserId;

    /**
     * 邀请者类型 : 0-非员工 1-员工邀请 2-员工直接加群
     */
    private Integer userType;

    /**
     * 创建日
     */
    private String day;

    /**
     * 群人数
     */
    private Integer groupUserQuantity;

    @Transient
    private Long joinTime;

    public String getChatId() {
        return chatId;
    }

    public String getAction() {
        return action;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    /**
     * Per the field's comment, 0 means not a staff member, 1 staff invitation and 2 staff joining
     * directly; the value is stored without checks.
     */
    public Integer getUserType() {
        return userType;
    }

    /**
     * Kept as a String, so any ordering or grouping by day depends on the text format callers use.
     */
    public String getDay() {
        return day;
    }

    public Integer getGroupUserQuantity() {
        return groupUserQuantity;
    }

    public Long getJoinTime() {
        return joinTime;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setGroupUserQuantity(Integer groupUserQuantity) {
        this.groupUserQuantity = groupUserQuantity;
    }

    public void setJoinTime(Long joinTime) {
        this.joinTime = joinTime;
    }
}
