/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Access tokens of official accounts and mini programs: from the cache while they last, else
 * from cgi-bin/token with the app secret, or, with no secret and the third-party platform on,
 * through the platform as the authorizer token. Subclasses supply secrets and the cache.
 */
public class WechatAccessTokenHelper implements IWechatAccessToken {

    private final Map<String, AccessToken> cache = new ConcurrentHashMap<>();

    @Autowired
    protected IWechatComponentAccessToken wechatComponentAccessToken;

    public boolean isFromDatabase() {
        return false;
    }

    public String getAppId() {
        return null;
    }

    public String getAppId(String appId) {
        return appId;
    }

    public String getAppSecret(String wxAppId) {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    protected AccessToken getFromCache(String wxAppId) {
        return cache.get(wxAppId);
    }

    protected void setCache(String wxAppId, AccessToken token) {
        cache.put(wxAppId, token);
    }

    @Override
    public String getToken(String wxAppId, boolean refresh) {
        return getAccessToken(wxAppId, null, refresh).getAccessToken();
    }

    @Override
    public String getToken(String wxAppId, String appSecret, boolean refresh) {
        return getAccessToken(wxAppId, appSecret, refresh).getAccessToken();
    }

    /** A blank appSecret means the secret from getAppSecret(wxAppId). */
    public AccessToken getAccessToken(String wxAppId, String appSecret, boolean refresh) {
        AccessToken token = refresh ? null : getFromCache(wxAppId);
        if (token != null && !token.expired()) {
            return token;
        }
        String secret = StringUtils.isNotBlank(appSecret) ? appSecret : getAppSecret(wxAppId);
        if (StringUtils.isBlank(secret) && wechatComponentAccessToken.isOpenComponent()) {
            IWechatComponentAccessToken component = wechatComponentAccessToken;
            String authorizerToken = component.getAuthorizerToken(component.getComponentAppId(), component.getComponentAppSecret(), wxAppId, refresh);
            return AccessTokenConversionService.create(authorizerToken, null, 0);
        }
        JSONObject json = WechatUtil.get(WechatUtil.api("/cgi-bin/token", "grant_type", "client_credential", "appid", wxAppId, "secret", secret));
        if (!json.containsKey("access_token")) {
            throw new GetAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        token = AccessTokenConversionService.fromJSONObject(json);
        setCache(wxAppId, token);
        return token;
    }
}
