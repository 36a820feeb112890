/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wechat.exception.GetPreAuthCodeFailException;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The third-party platform (component): its component_access_token, got with the
 * component_verify_ticket the platform pushes, and the tokens of the accounts that authorised
 * it, kept fresh with their refresh tokens. Subclasses supply the app id, secret and caches.
 */
public class WechatComponentAccessTokenHelper implements IWechatComponentAccessToken {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    @Override
    public boolean isOpenComponent() {
        return false;
    }

    @Override
    public String getComponentAppId() {
        return null;
    }

    @Override
    public String getComponentAppSecret() {
        return null;
    }

    protected AccessToken getFromCache(String appId) {
        return (AccessToken) cache.get("token-" + appId);
    }

    public void setCache(String appId, AccessToken token) {
        cache.put("token-" + appId, token);
    }

    protected String getTicketFromCache(String componentAppid) {
        return (String) cache.get("ticket-" + componentAppid);
    }

    public void setTicketToCache(String componentAppid, String ticket) {
        cache.put("ticket-" + componentAppid, ticket);
    }

    @Override
    public String getComponentToken(String componentAppId, String componentSecret, boolean refresh) {
        AccessToken token = refresh ? null : getFromCache(componentAppId);
        if (token != null && !token.expired()) {
            return token.getAccessToken();
        }
        JSONObject body = new JSONObject();
        body.put("component_appid", componentAppId);
        body.put("component_appsecret", componentSecret);
        body.put("component_verify_ticket", getTicketFromCache(componentAppId));
        JSONObject json = WechatUtil.post(WechatUtil.api("/cgi-bin/component/api_component_token"), body);
        if (!json.containsKey("component_access_token")) {
            throw new GetAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        token = AccessTokenConversionService.create(json.getString("component_access_token"), null, json.getIntValue("expires_in"));
        setCache(componentAppId, token);
        return token.getAccessToken();
    }

    /** The cached authorizer token, else one refreshed with the cached refresh token. */
    @Override
    public String getAuthorizerToken(String componentAppId, String componentAppSecret, String authorizerAppId, boolean refresh) {
        AccessToken token = getFromCache(authorizerAppId);
        if (token != null && !refresh && !token.expired()) {
            return token.getAccessToken();
        }
        if (token == null || StringUtils.isBlank(token.getRefreshToken())) {
            throw new GetAccessTokenFailException("公众号/小程序" + authorizerAppId + "未授权第三方平台");
        }
        String componentToken = getComponentToken(componentAppId, componentAppSecret, false);
        token = refreshAuthorizerAccessToken(componentToken, componentAppId, authorizerAppId, token.getRefreshToken());
        setCache(authorizerAppId, token);
        return token.getAccessToken();
    }

    /** api_authorizer_token: a new authorizer token and refresh token. */
    public AccessToken refreshAuthorizerAccessToken(String componentAccessToken, String componentAppId, String authorizerAppId, String refreshToken) {
        JSONObject body = new JSONObject();
        body.put("component_appid", componentAppId);
        body.put("authorizer_appid", authorizerAppId);
        body.put("authorizer_refresh_token", refreshToken);
        JSONObject json = WechatUtil.post(WechatUtil.api("/cgi-bin/component/api_authorizer_token", "component_access_token", componentAccessToken), body);
        if (!json.containsKey("authorizer_access_token")) {
            throw new GetAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        return AccessTokenConversionService.fromAuthorizerJSONObject(json);
    }

    /** A pre_auth_code for the authorisation page. */
    public String getPreAuthCode(String componentAppId, String componentAppSecret) {
        JSONObject body = new JSONObject();
        body.put("component_appid", componentAppId);
        JSONObject json = WechatUtil.post(WechatUtil.api("/cgi-bin/component/api_create_preauthcode", "component_access_token",
                getComponentToken(componentAppId, componentAppSecret, false)), body);
        if (StringUtils.isBlank(json.getString("pre_auth_code"))) {
            throw new GetPreAuthCodeFailException(WechatUtil.getErrorMessage(json));
        }
        return json.getString("pre_auth_code");
    }

    /** The wxa/plugin API of an authorised mini program; paramJson is its body, the answer is returned as it is. */
    public JSONObject updateMiniProgramPlugin(String componentAppId, String componentAppSecret, String appId, String paramJson) {
        String token = getAuthorizerToken(componentAppId, componentAppSecret, appId, false);
        return WechatUtil.post(WechatUtil.api("/wxa/plugin", "access_token", token), JSON.parseObject(paramJson));
    }
}
