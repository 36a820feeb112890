/*
 * Gives access to WeChat open platform settings rows through the base service, plus a lookup by
 * app id.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.WxOpenPlatform;
import com.cyvedex.wx.persistence.WxOpenPlatformMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxOpenPlatformService extends BaseService<WxOpenPlatform> {

    @Autowired
    private WxOpenPlatformMapper wxOpenPlatformMapper;

    @Override
    public CrudMapper<WxOpenPlatform> getMapper() {
        return wxOpenPlatformMapper;
    }

    public WxOpenPlatform selectByAppId(String appId) {
        // Matches on appId alone and returns the row that select yields for it.
        return wxOpenPlatformMapper.select(JpaCriteria.builder().eq("appId", appId));
    }
}
