/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.model;

import lombok.Data;

/**
 * One day of customer-contact statistics of a member or department.
 */
@Data
public class QyUserBehavior {

    /** chat_cnt */
    private Integer conversationQuantity;
    /** message_cnt */
    private Integer messageQuantity;
    /** avg_reply_time, minutes */
    private Integer avgFirstReplySpeed;
    /** reply_percentage */
    private Double replyPercentage;
}
