/*
 * Mapper giving VodApp only the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.VodApp;

@MyBatisJpaMapper
public interface VodAppMapper extends CrudMapper<VodApp> {}
