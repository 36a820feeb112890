/*
 * Exposes the inherited BaseService operations for WxCropWechatConfig rows through
 * WxCropWechatConfigMapper, adding no methods of its own.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropWechatConfig;
import com.cyvedex.wx.persistence.crop.WxCropWechatConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropWechatConfigService extends BaseService<WxCropWechatConfig>
{
    @Autowired
    private WxCropWechatConfigMapper mapper;

    /**
     * BaseService performs its operations through the mapper returned here.
     */
    @Override
    public CrudMapper<WxCropWechatConfig> getMapper(){
        return mapper;
    }


}
