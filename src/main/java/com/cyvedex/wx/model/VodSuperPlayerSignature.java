/*
 * Holds a signature and playback token for one video file, with an expiry in seconds and a viewer
 * limit; it stores the values as given and computes nothing.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

public class VodSuperPlayerSignature implements Serializable {
	private static final long serialVersionUID = -805891592607757918L;
	
	/**
	 * 签名
	 */
	private String signature;
	
	/**
	 * 播放 token
	 */
	private String token;
	
	/**
	 * 视频 id
	 */
	private String fileId;
	
	/**
	 * 过期时间：单位：s
	 */
	private int expireSecond;
	
	/**
	 * 限制人数
	 */
	private int ipLimitation;

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * Unset, this is 0; the bean does not check that it is positive.
	 */
	public int getExpireSecond() {
		return expireSecond;
	}

	/**
	 * A primitive like expireSecond, so a missing value and an explicit 0 look the same.
	 */
	public int getIpLimitation() {
		return ipLimitation;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setExpireSecond(int expireSecond) {
		this.expireSecond = expireSecond;
	}

	public void setIpLimitation(int ipLimitation) {
		this.ipLimitation = ipLimitation;
	}
	
	/**
	 * Includes the signature and token verbatim in the output string.
	 */
	public String toString() {
		return String.format("VodSuperPlayerSignature(signature=%s, token=%s, fileId=%s, expireSecond=%s, ipLimitation=%s)", 
				getSignature(), getToken(), getFileId(), getExpireSecond(), getIpLimitation());
	}
}
