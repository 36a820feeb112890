/*
 * Mapper for WxOpenPlatform that adds nothing to the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxOpenPlatform;

@MyBatisJpaMapper
public interface WxOpenPlatformMapper extends CrudMapper<WxOpenPlatform> { }
