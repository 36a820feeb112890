/*
 * Mapper for WxMsgTemplateApp that declares nothing beyond the CRUD operations inherited from
 * CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplateApp;

@MyBatisJpaMapper
public interface WxMsgTemplateAppMapper extends CrudMapper<WxMsgTemplateApp> {
}
