/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.service;

import com.cyvedex.web.AuthenticationUser;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A CrudService that knows the current tenant.
 */
public abstract class BaseService<T> extends CrudService<T> {

    @Autowired
    protected AuthenticationUser authenticationUser;

    public String getAppId() {
        return authenticationUser.getAppId();
    }

    @Override
    protected String currentAppId() {
        return getAppId();
    }
}
