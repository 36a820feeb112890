/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.base.persistence.AppWechatConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AppWechatConfig rows; their id is the appId.
 */
@Service
public class AppWechatConfigService extends CrudService<AppWechatConfig> {

    @Autowired
    private AppWechatConfigMapper appWechatConfigMapper;

    @Override
    public CrudMapper<AppWechatConfig> getMapper() {
        return appWechatConfigMapper;
    }
}
