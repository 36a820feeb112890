/*
 * Holds the Base64 upload signature built by VodUploadSignatureGenerator together with its expiry
 * in Unix seconds.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

/**
 * 腾讯云点播客户端上传签名
 */
public class VodSignature implements Serializable {
	private static final long serialVersionUID = -2017540187423659350L;

	/**
	 * 签名
	 */
	private String signature;

	/**
	 * 签名过期时间，UNIX时间戳（秒）
	 */
	private Long expireTime;

	public String getSignature() {
		return signature;
	}

	/**
	 * Holds the same value as the expireTime embedded in the signed string, which is one day after
	 * signing.
	 */
	public Long getExpireTime() {
		return expireTime;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setExpireTime(Long expireTime) {
		this.expireTime = expireTime;
	}
}
