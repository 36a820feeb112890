/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.open.OpenPlatformResponse;

/**
 * The open-platform account an official account or mini program is bound to.
 */
public interface IWechatOpenPlatform {

    /** Creates an open-platform account and binds the app to it. */
    OpenPlatformResponse create(String token, String wxAppId);

    OpenPlatformResponse get(String token, String wxAppId);

    OpenPlatformResponse bind(String token, String wxAppId, String openAppId);
}
