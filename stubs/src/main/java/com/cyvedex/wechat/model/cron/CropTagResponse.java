/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * A member (address book) tag.
 */
@Data
public class CropTagResponse {

    private Long tagId;
    private String name;
}
