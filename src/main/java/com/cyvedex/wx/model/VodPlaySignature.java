/*
 * Carries the pieces of a signed video-playback request and the query string built from them; the
 * bean only stores the values it is given and computes nothing.
 */
package com.cyvedex.wx.model;

import java.io.Serializable;

public class VodPlaySignature implements Serializable {
	private static final long serialVersionUID = 4146988304397461937L;
	
	/**
	 * UNIX时间戳（秒），绑定单个 URL 或绑定通配符 URL 时必选
	 */
	private String t;
	
	/**
	 *  US 变量，一串自定义字符串，绑定单个 URL 时必选
	 */
	private String us;
	
	
	/**
	 * 限制人数
	 */
	private int rlimit;
	
	/**
	 * 签名
	 */
	private String sign;
	
	/**
	 * 查询参数即签名参数
	 */
	private String queryString;

	/**
	 * The timestamp is held as a String, so callers pass the seconds already formatted as text.
	 */
	public String getT() {
		return t;
	}

	public String getUs() {
		return us;
	}

	/**
	 * A primitive int, so an unset limit reads as 0.
	 */
	public int getRlimit() {
		return rlimit;
	}

	public String getSign() {
		return sign;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setUs(String us) {
		this.us = us;
	}

	public void setRlimit(int rlimit) {
		this.rlimit = rlimit;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	
	public String toString() {
		return String.format("VodPlaySignature(t=%s, us=%s, rlimit=%s, sign=%s, queryString=%s)", getT(), getUs(), getRlimit(), getSign(), getQueryString());
	}
}
