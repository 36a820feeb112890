/*
 * Mapper for WxMsgTemplateType that adds nothing to the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplateType;

@MyBatisJpaMapper
public interface WxMsgTemplateTypeMapper extends CrudMapper<WxMsgTemplateType> {
}
