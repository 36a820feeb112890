/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Static access to the current request and its session. A WeChat user's session travels in the
 * header WPGSESSID; the session keeps the user's openId and unionId.
 */
public class ServletContextHolder {

    public static final String WECHAT_SESSION_HEADER = "WPGSESSID";
    static final String SESSION_OPEN_ID = "openId";
    static final String SESSION_UNION_ID = "unionId";

    public static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }

    private static HttpServletResponse getResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
    }

    public static String getOpenId() {
        return (String) getRequest().getSession().getAttribute(SESSION_OPEN_ID);
    }

    /** The WeChat session id of the request, blank when it has none. */
    public static String getWechatSessionId(HttpServletRequest request) {
        String id = request.getHeader(WECHAT_SESSION_HEADER);
        return id == null ? "" : id;
    }

    public static void removeUnionId() {
        getRequest().getSession().removeAttribute(SESSION_UNION_ID);
    }

    /** The value in the session, else the cookie of the same name. */
    public static String getSessionAndCookie(String key) {
        HttpServletRequest request = getRequest();
        Object value = request.getSession().getAttribute(key);
        if (value != null) {
            return value.toString();
        }
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (cookie.getName().equals(key)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    public static void setSessionAndCookie(String key, String value) {
        getRequest().getSession().setAttribute(key, value);
        Cookie cookie = new Cookie(key, value);
        cookie.setPath("/");
        getResponse().addCookie(cookie);
    }

    public static void removeSessionAndCookie(String key) {
        getRequest().getSession().removeAttribute(key);
        Cookie cookie = new Cookie(key, "");
        cookie.setPath("/");
        cookie.setMaxAge(0);
        getResponse().addCookie(cookie);
    }
}
