/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * A WeCom address-book call failed; the reason is appended.
 */
public class CropDepartmentException extends WegoException {

    private static final long serialVersionUID = 1L;

    private CropDepartmentException(String msg) {
        super(msg);
    }

    public static CropDepartmentException getUserFail(String reason) {
        return new CropDepartmentException("企业微信通讯录操作失败" + reason);
    }
}
