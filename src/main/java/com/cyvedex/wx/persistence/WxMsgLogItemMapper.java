/*
 * Mapper for WxMsgLogItem adding paged listing, lookup by string id, and selectByCreateTime, which
 * takes its starting time bound as a String.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgLogItem;

import java.util.List;

@MyBatisJpaMapper
public interface WxMsgLogItemMapper extends CrudMapper<WxMsgLogItem> {
    List<WxMsgLogItem> page(Page page);

    WxMsgLogItem getById(String id);

    List<WxMsgLogItem> selectByCreateTime(String start);
}
