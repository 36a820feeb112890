/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * An enterprise tag a follow user put on a customer.
 */
@Data
public class CropCustomerFollowUserTagResponse {

    private String groupName;
    private String tagName;
    private String wxTagId;
}
