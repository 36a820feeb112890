/*
 * MyBatis mapper for WxCropTemporaryMedia rows, adding a lookup of one media id by source and
 * target.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropTemporaryMediaMapper extends CrudMapper<WxCropTemporaryMedia> {

    /**
     * Returns a single String, so no match yields null and several matches make MyBatis throw.
     */
    String selectMediaId(@Param("sourceId") String sourceId, @Param("targetId") String targetId);
}
