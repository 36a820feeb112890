/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

/**
 * A WeCom third-party suite: access tokens of the corps that installed it.
 */
public interface IWechatQySuite {

    String getCorpToken(String suiteType, String corpId, String permanentCode, boolean refresh);
}
