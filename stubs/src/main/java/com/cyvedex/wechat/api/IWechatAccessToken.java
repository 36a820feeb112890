/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

/**
 * Access token of an official account or mini program, chosen by its WeChat appid.
 */
public interface IWechatAccessToken {

    String getToken(String wxAppId, boolean refresh);

    String getToken(String wxAppId, String appSecret, boolean refresh);
}
