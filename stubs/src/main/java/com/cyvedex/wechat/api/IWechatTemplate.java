/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.message.SendMessageResponse;

/**
 * Template messages; keywords, datas and colors are parallel arrays.
 */
public interface IWechatTemplate {

    SendMessageResponse sendTemplateMsgOnMiniprogram(String openId, String templateId, String formId, String url, String topColor,
            String[] keywords, String[] datas, String[] colors, String accessToken);

    SendMessageResponse sendTemplate(String openId, String templateId, String url, String topColor,
            String[] keywords, String[] datas, String[] colors, String accessToken);
}
