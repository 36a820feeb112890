package com.cyvedex.wx.service.crop;

import com.cyvedex.wx.domain.crop.WxCropCustomerTag;

import java.util.List;

/**
 * Saves one batch of synced data along with the customer tags merged into it.
 */
public interface WxCropSupportService<T> {

    /**
     * 同步数据
     * @param dataList 数据
     * @param tagList 要聚合的标签
     */
    void save(List<T> dataList, List<WxCropCustomerTag> tagList);

    
}
