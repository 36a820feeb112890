/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.exception;

import com.cyvedex.web.response.RestStatus;
import com.cyvedex.web.response.StatusCode;

/**
 * A business failure: its code and message become the error response.
 */
public class WegoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int code;

    public WegoException(String message) {
        this(StatusCode.ERROR.code(), message);
    }

    public WegoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public WegoException(RestStatus status) {
        this(status.code(), status.message());
    }

    public int getCode() {
        return code;
    }
}
