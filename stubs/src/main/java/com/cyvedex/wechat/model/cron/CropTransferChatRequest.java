/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * Hands the group chats of a resigned member to a new owner.
 */
@Data
public class CropTransferChatRequest {

    private String accessToken;
    private String handoverUserid;
    private String newOwner;
    private List<String> chatIdList;
}
