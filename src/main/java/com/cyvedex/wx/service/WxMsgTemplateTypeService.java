/*
 * Looks up WeChat message template type definitions, adding a lookup by type on top of the CRUD
 * operations inherited from CrudService.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.WxMsgTemplateType;
import com.cyvedex.wx.persistence.WxMsgTemplateTypeMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateTypeService extends CrudService<WxMsgTemplateType> {

    @Autowired
    private WxMsgTemplateTypeMapper mapper;

    @Override
    public CrudMapper<WxMsgTemplateType> getMapper() {
        return mapper;
    }

    /**
     * 根据模板类型获取模板类型
     * @param type 类型
     * @return WxMsgTemplateType
     */
    public WxMsgTemplateType selectByType(String type) {
        // Matches on type alone, with no app id, so the lookup is not scoped to an app.
        JpaCriteria jpaCriteria = JpaCriteria.builder().eq("type", type);
        return mapper.select(jpaCriteria);
    }

}
