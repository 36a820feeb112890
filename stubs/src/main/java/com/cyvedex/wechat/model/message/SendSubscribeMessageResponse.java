/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.message;

/**
 * Result of a subscribe message send; success means errcode 0, the message is the errmsg.
 */
public class SendSubscribeMessageResponse {

    private int errcode;
    private String errmsg;

    public SendSubscribeMessageResponse(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public boolean isSuccess() {
        return errcode == 0;
    }

    public String getMessage() {
        return errmsg;
    }

    @Override
    public String toString() {
        return "SendSubscribeMessageResponse{errcode=" + errcode + ", errmsg=" + errmsg + "}";
    }
}
