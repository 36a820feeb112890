/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * A WeCom session-archive call failed; the reason is appended.
 */
public class ConversationException extends WegoException {

    private static final long serialVersionUID = 1L;

    private ConversationException(String msg) {
        super(msg);
    }

    public static ConversationException getPermitUserListError(String reason) {
        return new ConversationException("企业微信会话存档调用失败" + reason);
    }
}
