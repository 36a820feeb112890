/*
 * Provides CRUD for member tags through its mapper and adds a bulk delete of every tag row
 * belonging to one crop app.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.crop.WxCropUserTag;
import com.cyvedex.wx.persistence.crop.WxCropUserTagMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropUserTagService extends CrudService<WxCropUserTag>
{
    @Autowired
    private WxCropUserTagMapper mapper;

    @Override
    public CrudMapper<WxCropUserTag> getMapper(){
        return mapper;
    }

    /**
     * Removes every tag row whose cropAppId matches, with no isDeleted filter, and returns the
     * count the mapper reports.
     */
    public int deleteByCropId(String cropAppId) {
        return mapper.delete(
                JpaCriteria.builder().eq("cropAppId", cropAppId)
        );
    }

}
