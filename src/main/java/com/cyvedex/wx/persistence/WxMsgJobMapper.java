/*
 * Mapper for WxMsgJob that adds a list query driven by a Page argument and a lookup of one job by
 * its string id.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgJob;

import java.util.List;

@MyBatisJpaMapper
public interface WxMsgJobMapper extends CrudMapper<WxMsgJob> {
    List<WxMsgJob> page(Page page);

    WxMsgJob getById(String id);
}
