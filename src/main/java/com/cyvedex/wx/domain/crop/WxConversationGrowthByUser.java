/*
 * Holds the same daily conversation figures as WxConversationGrowth, narrowed to one staff member
 * by wxUserId and stored in wx_conversation_growth_by_user. Together, day, appId and wxUserId
 * describe the scope of one row, though nothing here makes that combination unique. All figures
 * are boxed, so a missing figure is null rather than zero.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 按员工统计日常会话情况
 *
 */
@Table(name = "wx_conversation_growth_by_user")
public class WxConversationGrowthByUser {

    /**
     * id
     */
    @Id
    private String id;

    /**
     * 日期
     */
    private String day;

    private String appId;

    /**
     * 员工userId
     */
    private String wxUserId;

    /**
     * 会话数量
     */
    private Integer conversationQuantity;

    /**
     * 消息数量
     */
    private Integer messageQuantity;

    /**
     * 回复率
     */
    private Double replyPercentage;

    /**
     * 平均首次回复速度
     */
    private Integer avgFirstReplySpeed;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public Integer getConversationQuantity() {
        return conversationQuantity;
    }

    public Integer getMessageQuantity() {
        return messageQuantity;
    }

    /**
     * A rate cannot be summed across users: for example, 0.5 and 1.0 do not add up to a combined
     * rate, and an overall rate needs the underlying reply counts, which this class does not hold.
     */
    public Double getReplyPercentage() {
        return replyPercentage;
    }

    /**
     * No unit is recorded here for avgFirstReplySpeed, so it must be read the same way as the
     * matching field in WxConversationGrowth.
     */
    public Integer getAvgFirstReplySpeed() {
        return avgFirstReplySpeed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setConversationQuantity(Integer conversationQuantity) {
        this.conversationQuantity = conversationQuantity;
    }

    public void setMessageQuantity(Integer messageQuantity) {
        this.messageQuantity = messageQuantity;
    }

    public void setReplyPercentage(Double replyPercentage) {
        this.replyPercentage = replyPercentage;
    }

    public void setAvgFirstReplySpeed(Integer avgFirstReplySpeed) {
        this.avgFirstReplySpeed = avgFirstReplySpeed;
    }
}
