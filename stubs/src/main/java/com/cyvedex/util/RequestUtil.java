/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StreamUtils;

/**
 * Request helpers. The body can be read here and again later because RequestBodyCacheFilter keeps
 * it for every request.
 */
public final class RequestUtil {

    private RequestUtil() {
    }

    /** The body as text, in the request's charset (UTF-8 when none). */
    public static String readRequestAsStream(HttpServletRequest request) throws IOException {
        Charset charset = request.getCharacterEncoding() == null ? StandardCharsets.UTF_8
                : Charset.forName(request.getCharacterEncoding());
        return StreamUtils.copyToString(request.getInputStream(), charset);
    }

    /** The path of the request within the program, e.g. /api/v1/wxMiniForm/gather. */
    public static String getRequestMapping(HttpServletRequest request) {
        return request.getRequestURI().substring(request.getContextPath().length());
    }
}
