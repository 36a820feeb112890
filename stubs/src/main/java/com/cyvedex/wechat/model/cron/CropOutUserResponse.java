/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.Date;

import lombok.Data;

/**
 * A resigned member with its quit record (filled by the project's mapper).
 */
@Data
public class CropOutUserResponse {

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String position;
    private String quitRecordId;
    private String deptName;
    private Date quitTime;
}
