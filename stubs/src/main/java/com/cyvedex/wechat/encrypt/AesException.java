/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.encrypt;

import com.cyvedex.exception.WegoException;

/**
 * A pushed message failed its signature check (the platform's code -40001).
 */
public class AesException extends WegoException {

    private static final long serialVersionUID = 1L;

    public AesException(String msg) {
        super(-40001, msg);
    }
}
