/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Config rows. insert fills id, createTime, isDeleted and, inside a request, the caller's appId.
 */
@Service
public class ConfigService extends BaseService<Config> {

    @Autowired
    private ConfigMapper configMapper;

    @Override
    public CrudMapper<Config> getMapper() {
        return configMapper;
    }

    /** The first row with this key, null when there is none. */
    public Config selectByKey(String key) {
        List<Config> list = configMapper.selectList(JpaCriteria.builder().eq("key", key));
        return list.isEmpty() ? null : list.get(0);
    }

    /** A new row, not yet inserted. */
    public Config create(Integer sort, String key, String type, String value, String name, Integer showType,
            String showValue, Short status, Boolean isDeleted) {
        Config config = new Config();
        config.setSort(sort);
        config.setKey(key);
        config.setType(type);
        config.setValue(value);
        config.setName(name);
        config.setShowType(showType);
        config.setShowValue(showValue);
        config.setStatus(status);
        config.setIsDeleted(isDeleted);
        return config;
    }
}
