/*
 * Mapper for CropApp; besides the CRUD calls inherited from CrudMapper, it takes a status code and
 * returns a list of id strings.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.CropApp;

import java.util.List;

@MyBatisJpaMapper
public interface CropAppMapper extends CrudMapper<CropApp> {
    List<String> selectRunningCropAppId(int status);
}
