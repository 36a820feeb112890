/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatOpenPlatform;
import com.cyvedex.wechat.model.open.OpenPlatformResponse;
import com.cyvedex.wechat.util.WechatUtil;

import org.springframework.stereotype.Component;

/**
 * The cgi-bin/open APIs; the answer, failed or not, is returned to the caller.
 */
@Component
public class WechatOpenPlatformHelper implements IWechatOpenPlatform {

    @Override
    public OpenPlatformResponse create(String token, String wxAppId) {
        return call("create", token, wxAppId, null);
    }

    @Override
    public OpenPlatformResponse get(String token, String wxAppId) {
        return call("get", token, wxAppId, null);
    }

    @Override
    public OpenPlatformResponse bind(String token, String wxAppId, String openAppId) {
        return call("bind", token, wxAppId, openAppId);
    }

    private OpenPlatformResponse call(String api, String token, String wxAppId, String openAppId) {
        JSONObject body = new JSONObject();
        body.put("appid", wxAppId);
        body.put("open_appid", openAppId);
        return WechatUtil.post(WechatUtil.api("/cgi-bin/open/" + api, "access_token", token), body).toJavaObject(OpenPlatformResponse.class);
    }
}
