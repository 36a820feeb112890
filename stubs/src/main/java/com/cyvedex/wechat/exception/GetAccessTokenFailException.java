/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * An access token could not be obtained; the message is the platform's errmsg.
 */
public class GetAccessTokenFailException extends WegoException {

    private static final long serialVersionUID = 1L;

    public GetAccessTokenFailException(String msg) {
        super(msg);
    }
}
