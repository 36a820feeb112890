/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The caller of the current request. Sign-in is not rebuilt: the tenant is the request header
 * appId and the store the header storeId, taken without a check. Outside a request both are null.
 */
@Component
public class AuthenticationUser {

    public String getAppId() {
        return header("appId");
    }

    public String getStoreId() {
        return header("storeId");
    }

    private static String header(String name) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        return request.getHeader(name);
    }
}
