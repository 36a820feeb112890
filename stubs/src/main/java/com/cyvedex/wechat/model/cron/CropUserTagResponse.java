/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * A member carrying a member tag.
 */
@Data
public class CropUserTagResponse {

    private Long tagId;
    private String userId;
}
