/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.response;

import com.cyvedex.exception.WegoException;

/**
 * The JSON body of every endpoint: code (200 on success), message and data.
 */
public class RestResponse {

    private int code;
    private String message;
    private Object data;

    private RestResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static RestResponse success(Object data) {
        return new RestResponse(StatusCode.SUCCESS.code(), StatusCode.SUCCESS.message(), data);
    }

    public static RestResponse success(Object data, String message) {
        return new RestResponse(StatusCode.SUCCESS.code(), message, data);
    }

    public static RestResponse error(String message) {
        return new RestResponse(StatusCode.ERROR.code(), message, null);
    }

    public static RestResponse error(Exception e, String message) {
        return new RestResponse(StatusCode.ERROR.code(), message, null);
    }

    public static RestResponse exception(WegoException e) {
        return new RestResponse(e.getCode(), e.getMessage(), null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
