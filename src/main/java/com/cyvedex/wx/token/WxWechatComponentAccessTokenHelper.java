/*
 * Backs the WeChat third-party platform helper with two stores. Redis holds the AccessToken under
 * "AccessToken_" plus the app id, and a "c_t_" config row keeps a durable copy, with the access
 * token in its value and the refresh token in its show value. setCache writes both stores.
 * getFromCache reads Redis and falls back to the config row. The bare authorizer token string is
 * cached separately under "authorizer-access-token-" with an expiry value of 7000, and component
 * tickets are kept under "Component_ticket_" plus the component app id.
 */
package com.cyvedex.wx.token;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatComponentAccessTokenHelper;
import com.cyvedex.wechat.model.AccessToken;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class WxWechatComponentAccessTokenHelper extends WechatComponentAccessTokenHelper {
    private static final Logger logger = LoggerFactory.getLogger(WxWechatComponentAccessTokenHelper.class);

    @Autowired
    private Environment env;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private ConfigService configService;

    /**
     * Static and filled lazily, so the "wechat.component" property is read only once for all
     * instances.
     */
    private static Boolean openComponent;

    @Override
    public boolean isOpenComponent() {
        if(openComponent == null){
            openComponent = StringUtils.equals("open", env.getProperty("wechat.component"));
        }
        return openComponent;
    }

    @Override
    public String getComponentAppId() {
        return EnvironmentUtil.getComponentAppId(env);
    }

    @Override
    public String getComponentAppSecret() {
        return EnvironmentUtil.getComponentAppSecret(env);
    }

    @Override
    protected AccessToken getFromCache(String appId) {
        String key = createRedisAccessTokenKeyByAppId(appId);

        AccessToken t = null;
        // Any Redis read error is swallowed and treated as a cache miss, which sends the lookup on
        // to the config row.
        try {
            t = simpleRedisTemplate.get(key, AccessToken.class);
        }catch (Exception e){
        }

        //不使用刷新框架token，改从数据库读取。
        if(t==null){
            // The token rebuilt from the row has only its access token and refresh token set; no
            // other field is filled.
            String configKey = "c_t_" + appId;
            Config c = configService.selectByKey(configKey);
            if(c!=null) {
                t = new AccessToken();
                t.setAccessToken(c.getValue());
                t.setRefreshToken(c.getShowValue());
            }
        }

        return t;
    }

    // 先取缓存，没有则刷新授权方access_token
    public String getAuthorizerAccessToken(String componentAccessToken, String componentAppId, String authorizerAppId, String refreshToken) {
        // A non-blank cached string is returned at once, and the component token and refresh token
        // go unused.
        String authorizerAccessTokenCache = this.getAuthorizerAccessTokenCache(authorizerAppId);
        if (StringUtil.isNotBlank(authorizerAccessTokenCache)) {
            return authorizerAccessTokenCache;
        }

        AccessToken accessToken = super.refreshAuthorizerAccessToken(componentAccessToken, componentAppId, authorizerAppId, refreshToken);
        //写入数据库
        this.setCache(authorizerAppId, accessToken);
        Shift.throwsIfNull(accessToken, "获取授权方token失败");

        // The same token string is written below under the key that getAuthorizerAccessTokenCache
        // reads.
        String authorizerAccessToken = accessToken.getAccessToken();
        // 缓存到redis中
        this.cacheAuthorizerAccessToken(authorizerAppId, authorizerAccessToken);
        return authorizerAccessToken;
    }

    @Override
    public void setCache(String appId, AccessToken accessToken) {
        // A null token is logged and nothing is written, so both the existing Redis entry and the
        // config row are left unchanged.
        if(accessToken == null) {
            logger.error("获取授权toke失败 {}", appId);
            return;
        }
        String key = createRedisAccessTokenKeyByAppId(appId);

        simpleRedisTemplate.set(key, accessToken);

        //access_token存储到数据库
        String configKey = "c_t_" + appId;
        Config c = configService.selectByKey(configKey);
        // Acts as an upsert keyed by "c_t_" plus the app id. A new row is created with type
        // "token", the access token as its value and the refresh token as its show value. An
        // existing row has those two columns overwritten.
        boolean insert = c==null;
        if(insert) {
            c = configService.create(0, configKey, "token", accessToken.getAccessToken(), null, 0, accessToken.getRefreshToken(), (short)0, false);
            configService.insert(c);
        }else{
            c.setValue(accessToken.getAccessToken());
            c.setShowValue(accessToken.getRefreshToken());
            configService.update(c);
        }
    }

    @Override
    protected String getTicketFromCache(String componentAppid) {
        String ticket = simpleRedisTemplate.getString(createRedisTicketKeyByAppId(componentAppid));
        logger.error("get cache ticket: {} ", ticket);
        return ticket;
    }

    @Override
    public void setTicketToCache(String componentAppid, String ticket) {
        logger.error("set cache ticket: {} ", ticket);
        simpleRedisTemplate.setString(createRedisTicketKeyByAppId(componentAppid), ticket);
    }

    private String createRedisAccessTokenKeyByAppId(String appId) {
        return "AccessToken_" + appId;
    }

    private String createRedisTicketKeyByAppId(String appId) {
        return "Component_ticket_" + appId;
    }

    /**
     * Reads the refresh token from the show value of the same "c_t_" row that setCache maintains.
     * Returns null when no row exists.
     */
    public String getRefreshToken(String appId) {
        String configKey = "c_t_" + appId;
        Config c = configService.selectByKey(configKey);
        if(c==null) {
            return null;
        }else{
            return c.getShowValue();
        }
    }

    /**
     * 将authorizerAccessToken缓存起来
     * @param authorizerAppId
     * @param authorizerAccessToken
     */
    protected void cacheAuthorizerAccessToken(String authorizerAppId, String authorizerAccessToken) {
        String key = "authorizer-access-token-" + authorizerAppId;
        // 过期时间为7000
        simpleRedisTemplate.setStringEx(key, authorizerAccessToken, 7000L);
    }

    /**
     * Returns whatever string Redis holds for the key. A blank result makes
     * getAuthorizerAccessToken refresh the token.
     */
    public String getAuthorizerAccessTokenCache(String authorizerAppId) {
        String key = "authorizer-access-token-" + authorizerAppId;
        return simpleRedisTemplate.getString(key);
    }
}
