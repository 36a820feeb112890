/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.fans;

import lombok.Data;

/**
 * A fan (follower) of an official account.
 */
@Data
public class WechatFans {

    private String nickname;
    private String headImageUrl;
    private String openId;
    private String unionId;
}
