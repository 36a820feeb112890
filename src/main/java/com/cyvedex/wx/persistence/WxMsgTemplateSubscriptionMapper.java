/*
 * Mapper for WxMsgTemplateSubscription that adds nothing to the CRUD operations inherited from
 * CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplateSubscription;

@MyBatisJpaMapper
public interface WxMsgTemplateSubscriptionMapper extends CrudMapper<WxMsgTemplateSubscription> {
}
