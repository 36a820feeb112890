/*
 * Reads mini program version rows by WeChat app id and type; "preview" and "audit" are the two
 * types selected here. General CRUD comes from CrudService through getMapper.
 */
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.model.MiniProgramVersion;
import com.cyvedex.wx.persistence.MiniProgramVersionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiniProgramVersionService extends CrudService<MiniProgramVersion> {

    @Autowired
    private MiniProgramVersionMapper mapper;

    @Override
    public CrudMapper<MiniProgramVersion> getMapper() {
        return mapper;
    }

    /**
     * selectPreview and selectAudit differ only in the type string passed to selectByType.
     */
    public MiniProgramVersion selectPreview(String wxAppId) {
        String type = "preview";
        return mapper.selectByType(wxAppId, type);
    }

    public MiniProgramVersion selectAudit(String wxAppId) {
        String type = "audit";
        return mapper.selectByType(wxAppId, type);
    }

}
