/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.conversion.token;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.model.AccessToken;

/**
 * Turns token answers of the platform into AccessTokens issued now.
 */
public class AccessTokenConversionService {

    /** From cgi-bin/token: access_token, expires_in. */
    public static AccessToken fromJSONObject(JSONObject json) {
        return create(json.getString("access_token"), null, json.getIntValue("expires_in"));
    }

    /** From api_authorizer_token: authorizer_access_token, authorizer_refresh_token, expires_in. */
    public static AccessToken fromAuthorizerJSONObject(JSONObject json) {
        return create(json.getString("authorizer_access_token"), json.getString("authorizer_refresh_token"), json.getIntValue("expires_in"));
    }

    public static AccessToken create(String accessToken, String refreshToken, int expiresIn) {
        AccessToken token = new AccessToken();
        token.setAccessToken(accessToken);
        token.setRefreshToken(refreshToken);
        token.setExpiresIn(expiresIn);
        return token;
    }
}
