/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Request parameter reads.
 */
public final class ParamUtils {

    private ParamUtils() {
    }

    public static String getString(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }
}
