/*
 * Mapper for MiniProgramVersion; selectByType binds wxAppId and type by name and returns one
 * record, so in MyBatis the query may match at most one row.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.model.MiniProgramVersion;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface MiniProgramVersionMapper extends CrudMapper<MiniProgramVersion> {
    MiniProgramVersion selectByType(@Param("wxAppId")String wxAppId, @Param("type")String type);
}
