/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * Hands one customer of a resigned member to another member.
 */
@Data
public class CropTransferCustomerRequest {

    private String accessToken;
    private String externalUserid;
    private String handoverUserid;
    private String takeoverUserid;
}
