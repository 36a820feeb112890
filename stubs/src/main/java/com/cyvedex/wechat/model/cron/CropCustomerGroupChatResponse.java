/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * A customer group chat; an unknown chat has a null chatId.
 */
@Data
public class CropCustomerGroupChatResponse {

    private String chatId;
    private String name;
    /** userid of the owner */
    private String owner;
    private String notice;
    private Long createTime;
    private List<CropCustomerGroupChatUserResponse> chatUserList;
}
