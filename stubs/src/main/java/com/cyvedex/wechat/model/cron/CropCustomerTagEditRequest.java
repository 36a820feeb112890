/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * Enterprise tags to put on and take off a customer of a member.
 */
@Data
public class CropCustomerTagEditRequest {

    private String accessToken;
    private String userId;
    private String externalUserId;
    private List<String> addList;
    private List<String> removeList;
}
