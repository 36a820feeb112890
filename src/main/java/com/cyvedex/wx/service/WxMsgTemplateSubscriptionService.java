/*
 * Reads and deletes subscription records that tie a user's openId to a business type and source id
 * within one app. selectSubscription and deleteSubscription build the same four-field equality
 * match, and alreadySubscribed is only a non-null check on selectSubscription.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.WxMsgTemplateSubscription;
import com.cyvedex.wx.persistence.WxMsgTemplateSubscriptionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateSubscriptionService extends CrudService<WxMsgTemplateSubscription> {

    @Autowired
    private WxMsgTemplateSubscriptionMapper mapper;

    @Override
    public CrudMapper<WxMsgTemplateSubscription> getMapper() {
        return mapper;
    }

    /**
     * 判断用户是否已经订阅了消息
     * @param openId 用户的openId
     * @param type 业务类型
     * @param sourceId 业务ID
     * @return boolean
     */
    public boolean alreadySubscribed(String openId, String type, String sourceId, String appId) {
        // True only when a record matches on all four of openId, type, sourceId and appId.
        if (selectSubscription(openId, type, sourceId, appId) != null) {
            return true;
        }
        return false;
    }

    /**
     * 查询订阅记录
     * @param openId 用户的openId
     * @param type 业务类型
     * @param sourceId 业务ID
     * @return WxMsgTemplateSubscription
     */
    public WxMsgTemplateSubscription selectSubscription(String openId, String type, String sourceId, String appId) {
        // All four fields must match; the parameter order (openId, type, sourceId, appId) differs
        // from the order the conditions are added, which does not change the match.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("openId", openId);
        criteria.eq("sourceId", sourceId);
        criteria.eq("type", type);
        criteria.eq("appId", appId);
        return (mapper.select(criteria));
    }

    /**
     * 删除订阅记录
     */
    public void deleteSubscription(String openId, String type, String sourceId, String appId) {
        // Uses the same match as selectSubscription, so it removes exactly the records that lookup
        // would find.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("openId", openId);
        criteria.eq("sourceId", sourceId);
        criteria.eq("type", type);
        criteria.eq("appId", appId);
        mapper.delete(criteria);
    }
}
