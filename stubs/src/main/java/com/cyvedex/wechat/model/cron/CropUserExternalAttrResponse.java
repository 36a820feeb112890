/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * One external-profile attribute of a member (type 0 text, 1 web, 2 mini program), flattened;
 * wxUserId is the member's userid.
 */
@Data
public class CropUserExternalAttrResponse {

    private Integer type;
    private String name;
    private String textValue;
    private String webUrl;
    private String webTitle;
    private String programAppId;
    private String programPagePath;
    private String programTitle;
    private String wxUserId;
}
