/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.controller;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Generic get, page, insert, update and delete over getService(). Subclasses map the routes.
 */
public abstract class CrudController<T> extends SimpleController {

    public abstract CrudService<T> getService();

    public RestResponse get(String id) {
        return RestResponse.success(getService().selectById(id));
    }

    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        page.setList(getService().selectPage(page));
        return RestResponse.success(page);
    }

    public RestResponse insert(T entity) {
        getService().insert(entity);
        return RestResponse.success(entity);
    }

    /** Through the service's update, which a service may extend (WxMsgTemplateService saves items). */
    public RestResponse update(T entity) {
        return responseByRows(getService().update(entity));
    }

    /** A physical delete by id. */
    public RestResponse delete(String id) {
        return responseByRows(getService().deleteById(id));
    }
}
