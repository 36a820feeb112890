/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * A tenant's WeChat display settings, one row per appId in app_wechat_config.
 */
@Table(name = "app_wechat_config")
public class AppWechatConfig {

    @Id
    private String appId;
    private String wxName;
    private String wechatSubscribeQrcode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getWechatSubscribeQrcode() {
        return wechatSubscribeQrcode;
    }

    public void setWechatSubscribeQrcode(String wechatSubscribeQrcode) {
        this.wechatSubscribeQrcode = wechatSubscribeQrcode;
    }
}
