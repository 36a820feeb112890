/*
 * Mapper giving VodTaskFlow only the CRUD operations it inherits from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.VodTaskFlow;

@MyBatisJpaMapper
public interface VodTaskFlowMapper extends CrudMapper<VodTaskFlow> {}
