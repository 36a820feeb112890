/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * A WeCom member call failed; the reason is appended to what was being done.
 */
public class CropUserException extends WegoException {

    private static final long serialVersionUID = 1L;

    private CropUserException(String msg) {
        super(msg);
    }

    public static CropUserException getUserFail(String reason) {
        return new CropUserException("获取企业微信成员失败" + reason);
    }

    public static CropUserException createUserFail(String reason) {
        return new CropUserException("创建企业微信成员失败" + reason);
    }

    public static CropUserException updateUserFail(String reason) {
        return new CropUserException("更新企业微信成员失败" + reason);
    }
}
