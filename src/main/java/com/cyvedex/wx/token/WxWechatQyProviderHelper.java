/*
 * Adapts the enterprise WeChat provider helper to this application. The corp id and provider
 * secret come from the environment, and the superclass values are used when the environment value
 * is blank. Provider tokens are cached in Redis under "ProviderAccessToken_", a prefix kept apart
 * from the "AccessToken_" keys of the other helpers.
 */
package com.cyvedex.wx.token;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.wechat.impl.WechatQyProviderHelper;
import com.cyvedex.wechat.model.AccessToken;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class WxWechatQyProviderHelper extends WechatQyProviderHelper {
    private static final Logger log = LoggerFactory.getLogger(WxWechatQyProviderHelper.class);

    @Autowired
    private Environment env;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
	public String getCorpId() {
		String id = EnvironmentUtil.getCorpId(env);

		// A blank or missing environment value defers to the superclass.
		return StringUtils.isBlank(id) ? super.getCorpId() : id;
	}

	@Override
	public String getProviderSecret() {
		String secret = EnvironmentUtil.getProviderSecret(env);

		return StringUtils.isBlank(secret) ? super.getProviderSecret() : secret;
	}

	@Override
	protected AccessToken getFromCache(String appId) {
		String key = createRedisAccessTokenKeyByAppId(appId);

        AccessToken t = null;
        // Redis read errors are swallowed, so the method returns null exactly as it does for a
        // missing key.
        try {
            t = simpleRedisTemplate.get(key, AccessToken.class);
        }catch (Exception e){
        }

        return t;
	}

	@Override
	public void setCache(String appId, AccessToken accessToken) {
		// A null token is only logged, and any existing cached token stays in place.
		if(accessToken == null) {
			log.error("获取授权toke失败 {}", appId);
			return;
		}
		String key = createRedisAccessTokenKeyByAppId(appId);
		simpleRedisTemplate.set(key, accessToken);
	}

	private String createRedisAccessTokenKeyByAppId(String appId) {
		return "ProviderAccessToken_" + appId;
	}
}
