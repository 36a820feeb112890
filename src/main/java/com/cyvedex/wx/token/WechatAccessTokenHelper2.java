/*
 * Returns a WeChat access token for a WxApp. It first reads the AccessToken stored in Redis under
 * "AccessToken_" plus the WeChat app id, and refreshes only when that entry is missing or expired.
 * With an app secret it calls the client_credential token endpoint directly. Without one it works
 * as a third-party platform: it fills a blank refresh token from a "c_t_" config row, obtains a
 * component token and calls the authorizer token endpoint. Every refresh writes the token back
 * under the same Redis key. The authorizer path also stores the bare token string under a second
 * key and hands the new refresh token to TokenTask.
 */
package com.cyvedex.wx.token;

import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.constant.WebConstant;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.HttpsUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wechat.exception.GetPreAuthCodeFailException;
import com.cyvedex.wechat.impl.WechatComponentAccessTokenHelper;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.task.TokenTask;
import com.cyvedex.wx.util.ComponentAccessTokenUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class WechatAccessTokenHelper2 {
    @Autowired
    private Environment env;

    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Autowired
    private WechatComponentAccessTokenHelper wechatComponentAccessTokenHelper;

    @Autowired
    private ConfigMapper configMapper;

    @Autowired
    private TokenTask tokenTask;

    private static Logger logger = LoggerFactory.getLogger(WechatAccessTokenHelper2.class);

    /**
     * Unpacks the WxApp. The WeChat app id keys the cache, the secret picks the refresh path, and
     * the platform app id is used only to look up a stored refresh token.
     */
    public String getAccessToken(WxApp app) {
        return getAccessToken(app.getWxAppId(), app.getWxAppSecret(), app.getAppId(), app.getAuthorizerRefreshToken());
    }

    private String getAccessToken(String wechatAppId, String appSecret, String appId, String refreshToken) {
        // Shares the "AccessToken_" key format with WxWechatAccessTokenHelper, so a token cached
        // by either class is reused by the other.
        AccessToken accessToken = redisTemplate.get("AccessToken_" + wechatAppId, AccessToken.class);
        if(accessToken != null && !accessToken.expired()) {
            return accessToken.getAccessToken();
        }

        // appSecret为空时，通过第三方平台获取授权方token
        if(StringUtil.isBlank(appSecret)) {
            // 如果为空，则根据appId从配置中取refreshToken
            if(StringUtil.isBlank(refreshToken)) {
                // The config key is built from the platform app id, not the WeChat app id. If no
                // row exists or its show value is blank, the refresh token stays blank and is
                // still sent to the API.
                String key = "c_t_" + appId;
                // The row must match on both the key column and the appId column.
                Config config = configMapper.select(JpaCriteria.builder().eq("key", key).eq("appId", appId));
                if(config != null && StringUtil.isNotBlank(config.getShowValue())) {
                    refreshToken = config.getShowValue();
                }
            }

            // Component credentials always come from the Spring environment, whichever source
            // supplies the component token.
            String componentAppId = EnvironmentUtil.getComponentAppId(env);
            String componentSecret = EnvironmentUtil.getComponentAppSecret(env);

            String componentAccessToken = null;
            // The component token comes from the component helper when a component secret is
            // configured, else from the production environment; either way the authorizer token
            // is then refreshed through the API rather than a cache.
            if(!StringUtil.isBlank(componentSecret)) {
                componentAccessToken = wechatComponentAccessTokenHelper.getComponentToken(componentAppId, componentSecret, false);
            }else {
                // 从生产环境获取componentAccessToken
                componentAccessToken = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
            }
            // 刷新access_token
            accessToken = refreshAuthorizerAccessToken(componentAccessToken, componentAppId, wechatAppId, refreshToken);
        } else {
            // 刷新access_token
            accessToken = refreshAccessToken(wechatAppId, appSecret);
        }
        return accessToken.getAccessToken();
    }

    /**
     * Uses the public client_credential grant. It succeeds only when the response JSON carries an
     * access_token field, and it throws on any other outcome.
     */
    private AccessToken refreshAccessToken(String wechatAppId, String appSecret) {
        String api = "https://api.weixin.qq.com/cgi-bin/token?grant_type=%s&appid=%s&secret=%s";
        String grantType = "client_credential";
        String url = String.format(api, grantType, wechatAppId, appSecret);
        logger.error("refresh access token: wechat appid {}", wechatAppId);
        String httpsResult = HttpsUtil.httpsGet(url, WebConstant.ContentTypeEnum.APPLICATION_JSON.value());
        // An empty HTTP response raises the failure exception with a null message, because there
        // is no error body to read.
        if (StringUtil.isBlank(httpsResult)) {
            throw new GetAccessTokenFailException(null);
        }
        JSONObject json = JSONObject.parseObject(httpsResult);
        // Success is detected by the presence of the key rather than by an error code. Any JSON
        // without it is turned into an exception carrying WeChat's error message.
        if (!json.containsKey("access_token")) {
            String errorMessage = WechatUtil.getErrorMessage(json);
            throw new GetAccessTokenFailException(errorMessage);
        }
        AccessToken token = AccessTokenConversionService.fromJSONObject(json);
        // Overwrites the same Redis key that getAccessToken reads. The next call is then served
        // from cache until expired() reports true.
        cacheAccessToken(wechatAppId, token);
        return token;
    }

    /**
     * Posts the component app id, authorizer app id and refresh token as a JSON body, with the
     * component token in the query string.
     */
    private AccessToken refreshAuthorizerAccessToken(String componentAccessToken, String componentAppId, String wechatAppId, String refreshToken) {
        String url = "https://api.weixin.qq.com/cgi-bin/component/api_authorizer_token?component_access_token=%s";
        url = String.format(url, componentAccessToken);

        String paramStr = "{\"component_appid\":\"%s\",\"authorizer_appid\":\"%s\",\"authorizer_refresh_token\":\"%s\"}";
        String param = String.format(paramStr, componentAppId, wechatAppId, refreshToken);
        String httpsResult = HttpsUtil.httpsPost(url, param, WebConstant.ContentTypeEnum.APPLICATION_JSON.value());
        if (StringUtil.isBlank(httpsResult)) {
            throw new GetPreAuthCodeFailException(null);
        }
        JSONObject json = JSONObject.parseObject(httpsResult);
        // This path judges failure with WechatUtil.isFail, not by checking for an access_token key
        // as the client_credential path does.
        if (WechatUtil.isFail(json)) {
            String errorMessage = WechatUtil.getErrorMessage(json);
            throw new GetAccessTokenFailException(errorMessage);
        }

        // The authorizer response also yields a refresh token. It is passed on below so that later
        // refreshes can use it.
        AccessToken authorizerAccessToken = AccessTokenConversionService.fromAuthorizerJSONObject(json);
        cacheAccessToken(wechatAppId, authorizerAccessToken);
        // The full token is cached synchronously before the refresh token is handed to TokenTask
        // asynchronously. A caller that reads Redis straight after this method returns therefore
        // already sees the new access token.
        tokenTask.cacheRefreshTokenAsync(wechatAppId, authorizerAccessToken.getAccessToken(), authorizerAccessToken.getRefreshToken());
        // Uses the "authorizer-access-token-" key that
        // WxWechatComponentAccessTokenHelper.getAuthorizerAccessTokenCache reads, so that class
        // can reuse this token without another refresh.
        cacheAuthorizerAccessToken(wechatAppId, authorizerAccessToken.getAccessToken());
        return authorizerAccessToken;
    }

    private void cacheAccessToken(String wechatAppId, AccessToken authorizerAccessToken) {
        redisTemplate.set("AccessToken_" + wechatAppId, authorizerAccessToken);
    }

    // 将authorizerAccessToken缓存到redis
    private void cacheAuthorizerAccessToken(String wechatAppId, String authorizerAccessToken) {
        // The plain string is stored with an expiry value of 7000, unlike the AccessToken object,
        // which is stored without one.
        redisTemplate.setStringEx("authorizer-access-token-" + wechatAppId, authorizerAccessToken, 7000L);
    }
}
