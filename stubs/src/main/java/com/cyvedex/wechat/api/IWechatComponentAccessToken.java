/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

/**
 * The third-party platform (component): its own token and the tokens of the accounts that
 * authorised it.
 */
public interface IWechatComponentAccessToken {

    boolean isOpenComponent();

    String getComponentAppId();

    String getComponentAppSecret();

    String getComponentToken(String componentAppId, String componentAppSecret, boolean refresh);

    String getAuthorizerToken(String componentAppId, String componentAppSecret, String authorizerAppId, boolean refresh);
}
