/*
 * Mapper giving WxApp only the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxApp;

@MyBatisJpaMapper
public interface WxAppMapper extends CrudMapper<WxApp> {}
