/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * A member of a customer group chat; groupChatId is the chat_id.
 */
@Data
public class CropCustomerGroupChatUserResponse {

    private String groupChatId;
    private String userId;
    /** 1 internal member, 2 external contact */
    private Integer type;
    private Long joinTime;
    private Integer joinScene;
    private String unionId;
}
