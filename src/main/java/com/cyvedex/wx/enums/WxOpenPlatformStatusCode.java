/*
 * Supplies open platform error codes in the 91001 to 91004 range as RestStatus values, so each
 * constant carries a code and a message. A static cache keyed by code turns a numeric code back
 * into its constant.
 */
package com.cyvedex.wx.enums;

import com.cyvedex.web.response.RestStatus;

import java.util.HashMap;
import java.util.Map;

public enum WxOpenPlatformStatusCode implements RestStatus {

	//如果有异常，请加在这个范围内，方便更直观的查找
	//---公众号、小程序授权绑定同一开放平台错误码范围--
	AUTORIZE_ERROR(91001, "请授权已通过认证的公众号及小程序"),
	DIFFERENT_PLATFORM_ERROR(91002, "授权的公众号及小程序绑定了不同的开放平台，请自行绑定同一个开放平台"),
	NOT_API_PLATFORM_ERROR(91003, "授权的公众号及小程序绑定的开放平台非API创建，请自行绑定同一个开放平台"),
	AUTORIZE_EXPIRE_ERROR(91004, "授权的公众号及小程序失效，请重新授权"),
	/**
	 * The lone semicolon ends the constant list, so new entries can go above it with a trailing
	 * comma.
	 */
	;

	private final int code;
	private final String message;
	
	WxOpenPlatformStatusCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * Written only during class initialization and read afterwards by valueOfCode.
	 */
	private static final Map<Integer, WxOpenPlatformStatusCode> CACHE = new HashMap<>();
	
	static {
	    for (WxOpenPlatformStatusCode statusCode : WxOpenPlatformStatusCode.values()) {
	    	CACHE.put(statusCode.code(), statusCode);
	    }
	}
	
    /**
     * Returns the cached constant, so valueOfCode(91002) gives DIFFERENT_PLATFORM_ERROR. An
     * unknown code such as 91005 throws IllegalArgumentException instead of returning null.
     */
    public static WxOpenPlatformStatusCode valueOfCode(int code) {
    	WxOpenPlatformStatusCode status = CACHE.get(code);
        if (status != null) {
            return status;
        }
        else {
            throw new IllegalArgumentException(
                    "No matching constant for ["
                            + code + "]");
        }
    }

	@Override
	public int code() {
		return code;
	}

	@Override
	public String message() {
		return message;
	}
}
