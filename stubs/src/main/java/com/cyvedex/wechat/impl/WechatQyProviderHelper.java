/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.cyvedex.wechat.model.AccessToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A WeCom service provider: its corp id and provider secret, and a token cache, all supplied by
 * subclasses.
 */
public class WechatQyProviderHelper {

    private final Map<String, AccessToken> cache = new ConcurrentHashMap<>();

    public String getCorpId() {
        return null;
    }

    public String getProviderSecret() {
        return null;
    }

    protected AccessToken getFromCache(String appId) {
        return cache.get(appId);
    }

    public void setCache(String appId, AccessToken token) {
        cache.put(appId, token);
    }
}
