/*
 * Mapper giving WxFans only the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxFans;

@MyBatisJpaMapper
public interface WxFansMapper extends CrudMapper<WxFans> { }
