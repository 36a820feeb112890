/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * A pre-auth code (or an authorizer token) could not be obtained.
 */
public class GetPreAuthCodeFailException extends WegoException {

    private static final long serialVersionUID = 1L;

    public GetPreAuthCodeFailException(String msg) {
        super(msg);
    }
}
