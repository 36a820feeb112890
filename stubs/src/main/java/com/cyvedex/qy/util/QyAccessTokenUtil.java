/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.util;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.qy.model.QyAccessToken;
import com.cyvedex.wechat.exception.GetCropAccessTokenFailException;
import com.cyvedex.wechat.util.WechatUtil;

/**
 * WeCom gettoken.
 */
public class QyAccessTokenUtil {

    public static QyAccessToken getAccessToken(String corpId, String secret) {
        JSONObject json = WechatUtil.get(WechatUtil.qy("/cgi-bin/gettoken", "corpid", corpId, "corpsecret", secret));
        if (WechatUtil.isFail(json)) {
            throw new GetCropAccessTokenFailException(WechatUtil.getErrorMessage(json));
        }
        return json.toJavaObject(QyAccessToken.class);
    }
}
