/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.exception.GetCropAccessTokenFailException;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * A WeCom third-party suite: corp tokens of the corps that installed it, got with the suite token
 * (suite id and secret from the settings wechat.suite.&lt;suiteType&gt;.id / .secret, suite_ticket
 * as WeCom pushed it) and the corp's permanent code. Subclasses supply the caches.
 */
public class WechatQySuiteHelper implements IWechatQySuite {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    @Autowired
    private Environment env;

    protected AccessToken getFromCache(String appId) {
        return (AccessToken) cache.get("token-" + appId);
    }

    public void setCache(String appId, AccessToken token) {
        cache.put("token-" + appId, token);
    }

    protected String getTicketFromCache(String suiteId) {
        return (String) cache.get("ticket-" + suiteId);
    }

    public void setTicketToCache(String suiteId, String ticket) {
        cache.put("ticket-" + suiteId, ticket);
    }

    @Override
    public String getCorpToken(String suiteType, String corpId, String permanentCode, boolean refresh) {
        AccessToken token = refresh ? null : getFromCache(corpId);
        if (token != null && !token.expired()) {
            return token.getAccessToken();
        }
        String suiteId = env.getProperty("wechat.suite." + suiteType + ".id");
        JSONObject body = new JSONObject();
        body.put("suite_id", suiteId);
        body.put("suite_secret", env.getProperty("wechat.suite." + suiteType + ".secret"));
        body.put("suite_ticket", getTicketFromCache(suiteId));
        JSONObject json = WechatUtil.post(WechatUtil.qy("/cgi-bin/service/get_suite_token"), body);
        if (!json.containsKey("suite_access_token")) {
            throw new GetCropAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        body = new JSONObject();
        body.put("auth_corpid", corpId);
        body.put("permanent_code", permanentCode);
        json = WechatUtil.post(WechatUtil.qy("/cgi-bin/service/get_corp_token", "suite_access_token", json.getString("suite_access_token")), body);
        if (!json.containsKey("access_token")) {
            throw new GetCropAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        token = AccessTokenConversionService.fromJSONObject(json);
        setCache(corpId, token);
        return token.getAccessToken();
    }
}
