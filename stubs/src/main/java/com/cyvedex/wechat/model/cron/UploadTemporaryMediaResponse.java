/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * An uploaded temporary media file; mediaId is blank when the upload failed.
 */
@Data
public class UploadTemporaryMediaResponse {

    private String type;
    private String mediaId;
    private Long createdAt;
}
