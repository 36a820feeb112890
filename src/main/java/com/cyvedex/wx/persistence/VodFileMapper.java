/*
 * Mapper giving VodFile only the CRUD operations inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.VodFile;

@MyBatisJpaMapper
public interface VodFileMapper extends CrudMapper<VodFile> {}
