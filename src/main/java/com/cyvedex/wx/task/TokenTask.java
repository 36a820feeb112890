package com.cyvedex.wx.task;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Keeps refreshed authorizer tokens in the "c_t_" config row of the WeChat app, as
 * WxWechatComponentAccessTokenHelper.setCache does.
 */
@Component
public class TokenTask {

    @Autowired
    private ConfigService configService;

    /**
     * One row per WeChat appId: inserted when missing, otherwise both token fields are overwritten.
     */
    @Async
    public void cacheRefreshTokenAsync(String wechatAppId, String accessToken, String refreshToken) {
        String key = "c_t_" + wechatAppId;
        Config c = configService.selectByKey(key);
        if (c == null) {
            c = configService.create(0, key, "token", accessToken, null, 0, refreshToken, (short) 0, false);
            configService.insert(c);
        } else {
            c.setValue(accessToken);
            c.setShowValue(refreshToken);
            configService.update(c);
        }
    }
}
