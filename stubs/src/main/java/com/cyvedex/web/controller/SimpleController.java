/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.controller;

import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the controllers: the tenant, pages built from the request, and responses from row
 * counts. It maps no route itself.
 */
public class SimpleController {

    @Autowired
    private AuthenticationUser authenticationUser;

    public String getAppId() {
        return authenticationUser.getAppId();
    }

    /**
     * A page with pageNum and pageSize from the request, every request parameter as an entry, and
     * the tenant under appId.
     */
    public Page buildPage(HttpServletRequest request) {
        Page page = new Page();
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            String[] values = entry.getValue();
            page.put(entry.getKey(), values.length == 1 ? values[0] : values);
        }
        page.setPageNum(NumberUtils.toInt(request.getParameter("pageNum"), 1));
        page.setPageSize(NumberUtils.toInt(request.getParameter("pageSize"), 10));
        page.put("appId", getAppId());
        return page;
    }

    public RestResponse responseByRows(int rows) {
        return rows > 0 ? RestResponse.success(rows) : RestResponse.error("操作失败");
    }
}
