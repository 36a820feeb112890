/*
 * Mapper for WxMsgLog with a list query driven by a Page argument and a lookup of a single record
 * by string id.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgLog;

import java.util.List;

@MyBatisJpaMapper
public interface WxMsgLogMapper extends CrudMapper<WxMsgLog> {
    List<WxMsgLog> page(Page page);

    WxMsgLog getById(String id);
}
