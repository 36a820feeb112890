package com.cyvedex.wx.config;

import com.cyvedex.wx.token.WxWechatAccessTokenHelper;
import com.cyvedex.wx.token.WxWechatComponentAccessTokenHelper;
import com.cyvedex.wx.token.WxWechatQySuiteHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The token helpers as the beans of their WeChat client types (access token, third-party platform
 * component token, WeCom suite), one bean each.
 */
@Configuration
public class WechatTokenConfig {

    @Bean
    public WxWechatAccessTokenHelper wxWechatAccessTokenHelper() {
        return new WxWechatAccessTokenHelper();
    }

    @Bean
    public WxWechatComponentAccessTokenHelper wxWechatComponentAccessTokenHelper() {
        return new WxWechatComponentAccessTokenHelper();
    }

    @Bean
    public WxWechatQySuiteHelper wxWechatQySuiteHelper() {
        return new WxWechatQySuiteHelper();
    }
}
