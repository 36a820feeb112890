/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * A WeCom call gave no answer or no token.
 */
public class GetCropAccessTokenFailException extends WegoException {

    private static final long serialVersionUID = 1L;

    public GetCropAccessTokenFailException(String msg) {
        super(msg);
    }
}
