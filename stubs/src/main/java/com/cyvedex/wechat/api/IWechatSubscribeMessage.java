/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.message.SendSubscribeMessageResponse;

import java.util.Map;

/**
 * Mini-program subscribe messages.
 */
public interface IWechatSubscribeMessage {

    /** data maps each keyword to its value. */
    SendSubscribeMessageResponse sendSubscribeMessage2(String accessToken, String openId, String wxTemplateId, String page, Map<String, Object> data);
}
