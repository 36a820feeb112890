/*
 * Supplies the app id, app secret and token cache that the base WechatAccessTokenHelper needs.
 * When component mode is on or "wechat.fromDatabase" equals "open", the values come from cached
 * WxApp records. Otherwise they come from the Spring environment. Tokens are kept in Redis under
 * "AccessToken_" plus the app id, the same key WechatAccessTokenHelper2 uses.
 */
package com.cyvedex.wx.token;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class WxWechatAccessTokenHelper extends WechatAccessTokenHelper {
    @Autowired
    private Environment env;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
	AuthenticationUser authenticationUser;

    @Autowired
    WxAppService wxAppService;

    /**
     * The flag is static and filled lazily on the first call, so every instance shares it. Later
     * changes to the property are not seen.
     */
    private static Boolean openFromDatabase;

    @Override
    public boolean isFromDatabase() {
        if(openFromDatabase == null){
            openFromDatabase = StringUtils.equals("open", env.getProperty("wechat.fromDatabase"));
        }
        return openFromDatabase;
    }

    @Override
    public String getAppId() {
        // A configured env.dev.appid overrides the logged-in user's app id.
        String appId = env.getProperty("env.dev.appid");
        if (StringUtil.isBlank(appId)) {
            appId = authenticationUser.getAppId();
        }
        return getAppId(appId);
    }

    @Override
    public String getAppId(String appId) {
        // When neither component mode nor database mode is on, the argument is ignored and the
        // single environment app id is returned.
        if (!wechatComponentAccessToken.isOpenComponent() && !isFromDatabase()) {
            return EnvironmentUtil.getAppId(env);
        }
        WxApp app = wxAppService.getCacheByAppId(appId, WxAppServiceTypeEnum.SERVICE.value());
        if (app != null) {
            return app.getWxAppId();
        }
        // Falls back to the SERVICE-type WxApp registered under app id "0" when none exists for
        // the given app id.
        app = wxAppService.getCacheByAppId("0", WxAppServiceTypeEnum.SERVICE.value());
        return app.getWxAppId();
    }

    @Override
    public String getAppSecret(String wxAppId) {
        // Looks the app up by WeChat app id. If no record is found, the environment secret is
        // returned as in the default case.
        if(wechatComponentAccessToken.isOpenComponent() || isFromDatabase()) {
            WxApp app = wxAppService.getCacheByWxAppId(wxAppId);
            if (app != null) {
                return app.getWxAppSecret();
            }
        }
        // 默认是从env中获取的
        return EnvironmentUtil.getAppSecret(env);
    }

    @Override
    public String getAppSecret() {
        // Uses the authenticated user's app id directly, without the env.dev.appid override that
        // getAppId() applies.
        if(wechatComponentAccessToken.isOpenComponent() || isFromDatabase()) {
            String appId =  authenticationUser.getAppId();
            WxApp app = wxAppService.getCacheByAppId(appId, WxAppServiceTypeEnum.SERVICE.value());
            if (app != null) {
                return app.getWxAppSecret();
            }
        }
        // 默认是从env中获取的
        return EnvironmentUtil.getAppSecret(env);
    }

    @Override
    protected AccessToken getFromCache(String appId) {
        return simpleRedisTemplate.get(createRedisAccessTokenKeyByAppId(appId), AccessToken.class);
    }

    @Override
    protected void setCache(String appId, AccessToken accessToken) {
        simpleRedisTemplate.set(createRedisAccessTokenKeyByAppId(appId), accessToken);
    }

    private String createRedisAccessTokenKeyByAppId(String appId) {
        return "AccessToken_" + appId;
    }
}
