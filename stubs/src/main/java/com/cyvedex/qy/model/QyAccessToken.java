/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.model;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * A WeCom access token (gettoken).
 */
@Data
public class QyAccessToken {

    @JSONField(name = "access_token")
    private String accessToken;
    @JSONField(name = "expires_in")
    private Integer expiresIn;
}
