/*
 * Records one member of a group chat, linked to the chat by groupChatId, with the member's type,
 * join time, join scene, status and unionid, mapped to table wx_crop_customer_group_chat_user. It
 * has only plain getters and setters plus a toString that prints every field, so every value is
 * stored exactly as set.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 微信群聊成员信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_group_chat_user")
public class WxCropCustomerGroupChatUser  extends BaseDomain{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * 群聊id
     */
    private String groupChatId;

    /**
     * 群成员id
     */
    private String userId;

    /**
     * 成员类型
     */
    private Integer type;

    /**
     * 入群时间戳
     */
    private Long joinTime;

    /**
     * 入群方式。1 - 由群成员邀请入群（直接邀请入群）  2 - 由群成员邀请入群（通过邀请链接入群） 3 - 通过扫描群二维码入群
     */
    private Integer joinScene;

    /**
     * 状态
     */
    private String status;

    /**
     * 该成员的微信unionid
     */
    private String unionId;

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getType() {
        return type;
    }

    /**
     * A Long timestamp with no conversion here, unlike the createAtToTime helpers on the chat and
     * follow-user classes.
     */
    public Long getJoinTime() {
        return joinTime;
    }

    /**
     * Per the field's comment, the codes are 1 for direct invitation, 2 for an invitation link and
     * 3 for scanning the group QR code; nothing in this class checks the range.
     */
    public Integer getJoinScene() {
        return joinScene;
    }

    public String getStatus() {
        return status;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setJoinTime(Long joinTime) {
        this.joinTime = joinTime;
    }

    public void setJoinScene(Integer joinScene) {
        this.joinScene = joinScene;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        // Every field is printed, including null ones, because toString is not affected by the
        // NON_NULL serialization rule.
        return "WxCropCustomerGroupChatUser(groupChatId=" + this.getGroupChatId() + ", userId=" + this.getUserId() + ", type=" + this.getType() + ", joinTime=" + this.getJoinTime() + ", joinScene=" + this.getJoinScene() + ", status=" + this.getStatus() + ", unionId=" + this.getUnionId() + ")";
    }
}
