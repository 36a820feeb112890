/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.response;

/**
 * The framework's own statuses.
 */
public enum StatusCode implements RestStatus {

    SUCCESS(200, "ok"),
    ERROR(500, "error"),
    NOT_WXCROP_USER(40101, "not a WeCom member"),
    NOT_WXCROP_CUSTOMER(40102, "not a WeCom customer");

    private final int code;
    private final String message;

    StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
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
