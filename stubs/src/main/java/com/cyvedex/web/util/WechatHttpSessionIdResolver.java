/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.util;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.session.web.http.CookieHttpSessionIdResolver;
import org.springframework.session.web.http.HeaderHttpSessionIdResolver;
import org.springframework.session.web.http.HttpSessionIdResolver;
import org.springframework.stereotype.Component;

/**
 * Finds the Spring session of a mini-program request by its WPGSESSID header (a mini program keeps
 * no cookies), and that of any other request by the SESSION cookie.
 */
@Component
public class WechatHttpSessionIdResolver implements HttpSessionIdResolver {

    private final HttpSessionIdResolver header = new HeaderHttpSessionIdResolver(ServletContextHolder.WECHAT_SESSION_HEADER);
    private final HttpSessionIdResolver cookie = new CookieHttpSessionIdResolver();

    private HttpSessionIdResolver of(HttpServletRequest request) {
        return StringUtils.isNotBlank(ServletContextHolder.getWechatSessionId(request)) ? header : cookie;
    }

    @Override
    public List<String> resolveSessionIds(HttpServletRequest request) {
        return of(request).resolveSessionIds(request);
    }

    @Override
    public void setSessionId(HttpServletRequest request, HttpServletResponse response, String sessionId) {
        of(request).setSessionId(request, response, sessionId);
    }

    @Override
    public void expireSession(HttpServletRequest request, HttpServletResponse response) {
        of(request).expireSession(request, response);
    }
}
