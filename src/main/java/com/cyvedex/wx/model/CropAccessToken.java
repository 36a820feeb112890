/*
 * Holds an access token with two expiry values, an int expiresIn and a long expiresMillis, as
 * plain Serializable state; nothing here derives one expiry value from the other, so callers must
 * set both.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

public class CropAccessToken implements Serializable {
	private static final long serialVersionUID = -25659969716839690L;
	
	private String accessToken;
	private int expiresIn;
	private long expiresMillis;
	public String getAccessToken() {
		return accessToken;
	}
	public int getExpiresIn() {
		return expiresIn;
	}
	public long getExpiresMillis() {
		return expiresMillis;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
	public void setExpiresMillis(long expiresMillis) {
		this.expiresMillis = expiresMillis;
	}
}
