/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model;

/**
 * A platform token as cached by the helpers (JSON in Redis): the token, the refresh token of an
 * authorizer, and when it was issued for how many seconds.
 */
public class AccessToken {

    private String accessToken;
    private String refreshToken;
    private int expiresIn;
    private long createTime = System.currentTimeMillis();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * True from a minute before the lifetime ends, and for a token whose lifetime is unknown
     * (expiresIn 0, e.g. rebuilt from a stored row), so that it is renewed rather than trusted.
     */
    public boolean expired() {
        return expiresIn <= 0 || System.currentTimeMillis() > createTime + (expiresIn - 60) * 1000L;
    }
}
