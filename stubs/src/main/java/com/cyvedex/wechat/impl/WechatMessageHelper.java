/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IMsgSecCheck;
import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wechat.api.IWechatTemplate;
import com.cyvedex.wechat.model.message.SendMessageResponse;
import com.cyvedex.wechat.model.message.SendSubscribeMessageResponse;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Template messages (official account and mini program), mini-program subscribe messages and
 * the mini-program content check.
 */
@Component
public class WechatMessageHelper implements IWechatTemplate, IWechatSubscribeMessage, IMsgSecCheck {

    @Override
    public SendMessageResponse sendTemplateMsgOnMiniprogram(String openId, String templateId, String formId, String url, String topColor,
            String[] keywords, String[] datas, String[] colors, String accessToken) {
        JSONObject body = template(openId, templateId, keywords, datas, colors);
        body.put("page", url);
        body.put("form_id", formId);
        body.put("color", topColor);
        return send("/cgi-bin/message/wxopen/template/send", accessToken, body);
    }

    @Override
    public SendMessageResponse sendTemplate(String openId, String templateId, String url, String topColor,
            String[] keywords, String[] datas, String[] colors, String accessToken) {
        JSONObject body = template(openId, templateId, keywords, datas, colors);
        body.put("url", url);
        body.put("topcolor", topColor);
        return send("/cgi-bin/message/template/send", accessToken, body);
    }

    @Override
    public SendSubscribeMessageResponse sendSubscribeMessage2(String accessToken, String openId, String wxTemplateId, String page, Map<String, Object> data) {
        JSONObject body = new JSONObject();
        body.put("touser", openId);
        body.put("template_id", wxTemplateId);
        body.put("page", page);
        JSONObject values = new JSONObject(true);
        data.forEach((keyword, value) -> values.put(keyword, new JSONObject().fluentPut("value", value)));
        body.put("data", values);
        JSONObject json = WechatUtil.post(WechatUtil.api("/cgi-bin/message/subscribe/send", "access_token", accessToken), body);
        return new SendSubscribeMessageResponse(json.getIntValue("errcode"), json.getString("errmsg"));
    }

    /** errcode 87014 is risky content; other failures are thrown. */
    @Override
    public boolean contentIsOk(String accessToken, String content) {
        JSONObject json = WechatUtil.post(WechatUtil.api("/wxa/msg_sec_check", "access_token", accessToken), new JSONObject().fluentPut("content", content));
        if (json.getIntValue("errcode") == 87014) {
            return false;
        }
        WechatUtil.check(json);
        return true;
    }

    private JSONObject template(String openId, String templateId, String[] keywords, String[] datas, String[] colors) {
        JSONObject values = new JSONObject(true);
        for (int i = 0; i < keywords.length; i++) {
            values.put(keywords[i], new JSONObject().fluentPut("value", datas[i]).fluentPut("color", colors[i]));
        }
        JSONObject body = new JSONObject(true);
        body.put("touser", openId);
        body.put("template_id", templateId);
        body.put("data", values);
        return body;
    }

    private SendMessageResponse send(String path, String accessToken, JSONObject body) {
        JSONObject json = WechatUtil.post(WechatUtil.api(path, "access_token", accessToken), body);
        SendMessageResponse response = new SendMessageResponse();
        response.setErrCode(json.getIntValue("errcode"));
        response.setErrMsg(json.getString("errmsg"));
        return response;
    }
}
