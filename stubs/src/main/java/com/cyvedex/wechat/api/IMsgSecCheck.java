/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

/**
 * Content security check of a mini program.
 */
public interface IMsgSecCheck {

    /** True when the platform finds nothing risky in the content. */
    boolean contentIsOk(String accessToken, String content);
}
