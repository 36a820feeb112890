/*
 * Fetches the third-party platform credential from a remote HTTP endpoint. It passes a password
 * read from the Spring Environment property component-access-token.password and returns the
 * response's data field as a string.
 */
package com.cyvedex.wx.util;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.util.Checker;
import com.cyvedex.util.HttpsUtil;
import com.cyvedex.web.util.SpringUtil;

import org.springframework.core.env.Environment;

/**
 * 获取第三方平台凭证（ComponentAccessToken）工具类
 */
public class ComponentAccessTokenUtil {

    /**
     * 从生产环境获取ComponentAccessToken，返回响应中的data字段
     */
    public static String getComponentAccessTokenFromProduceEnv() {
        String httpResult = HttpsUtil.getHttpJson("https://api.example/athena/api/v1/component-access-token?password="
            + SpringUtil.getBean(Environment.class).getProperty("component-access-token.password"));
        Checker.checkBlank(httpResult, "生产环境获取ComponentAccessToken失败：无响应");

        JSONObject httpResultJson = JSONObject.parseObject(httpResult);
        // If the parsed JSON object has no data key, fastjson's getString yields null, so callers
        // can receive null.
        return httpResultJson.getString("data");
    }
}
