/*
 * Mapper for WxMsgTemplate; page lists templates by Page, and selectByType binds type, serviceType
 * and appId by name and returns one template, so together they must match at most one row.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxMsgTemplateMapper extends CrudMapper<WxMsgTemplate> {
    List<WxMsgTemplate> page(Page page);

    WxMsgTemplate selectByType(@Param("type")String type, @Param("serviceType")Integer serviceType, @Param("appId") String appId);
}
