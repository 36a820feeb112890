/*
 * Adapts the enterprise WeChat suite helper by storing suite tokens and tickets in Redis. Tokens
 * use the "AccessToken_" prefix, the same prefix the other helpers use for app ids, so a suite id
 * and an app id with equal text would share one key. Tickets are stored as plain strings under
 * "Suite_ticket_" plus the suite id.
 */
package com.cyvedex.wx.token;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wechat.impl.WechatQySuiteHelper;
import com.cyvedex.wechat.model.AccessToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WxWechatQySuiteHelper extends WechatQySuiteHelper {
	private static final Logger log = LoggerFactory.getLogger(WxWechatQySuiteHelper.class);

	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;

	@Override
	protected AccessToken getFromCache(String appId) {
		String key = createRedisAccessTokenKeyByAppId(appId);

        AccessToken t = null;
        // Any exception while reading or deserialising the entry is swallowed and reported as a
        // miss by returning null.
        try {
            t = simpleRedisTemplate.get(key, AccessToken.class);
        }catch (Exception e){
        }

        return t;
	}

	@Override
	public void setCache(String appId, AccessToken accessToken) {
		// A null token is logged and skipped, leaving the previous cache entry untouched.
		if(accessToken == null) {
			log.error("获取授权toke失败 {}", appId);
			return;
		}
		String key = createRedisAccessTokenKeyByAppId(appId);
		simpleRedisTemplate.set(key, accessToken);
	}

	@Override
	protected String getTicketFromCache(String suiteId) {
        String ticket = simpleRedisTemplate.getString(createRedisTicketKeyByAppId(suiteId));
        log.error("get cache ticket: {} ", ticket);
        return ticket;
	}

	@Override
	public void setTicketToCache(String suiteId, String ticket) {
		// The ticket is stored without an expiry, so it stays until the next call overwrites it.
		log.error("set cache ticket: {} ", ticket);
        simpleRedisTemplate.setString(createRedisTicketKeyByAppId(suiteId), ticket);
	}

	private String createRedisAccessTokenKeyByAppId(String appId) {
		return "AccessToken_" + appId;
	}

    private String createRedisTicketKeyByAppId(String appId) {
        return "Suite_ticket_" + appId;
    }
}
