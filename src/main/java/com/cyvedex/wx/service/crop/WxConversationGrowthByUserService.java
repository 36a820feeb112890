/*
 * Gets a user's daily conversation and growth figures for an app, either fetched live through
 * WechatCronHelper or read from rows already stored. queryByDay builds an entity but does not save
 * it. selectListByDay reads the stored table.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.service.CrudService;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.cyvedex.wx.persistence.crop.WxConversationGrowthByUserMapper;
import com.cyvedex.wx.service.CropWxService;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxConversationGrowthByUserService extends CrudService<WxConversationGrowthByUser>{

	@Autowired
	private WxConversationGrowthByUserMapper mapper;
	@Autowired
	private CropWxService cropWxService;
	
	@Override
	public CrudMapper<WxConversationGrowthByUser> getMapper() {
		return mapper;
	}
	/**
	 * @param day 日期
	 * @param wxUserId 企微的userId
	 * @param appId 客户联系应用应用id
	 */
	public WxConversationGrowthByUser queryByDay(String day,String wxUserId,String appId) {
		// An access token is obtained for the app first, because the behaviour data request for
		// the given user and day is made with it.
		String accessToken = cropWxService.getCropAppAccessToken(appId);
		QyUserBehavior userBehaviorData = WechatCronHelper.getUserBehaviorData(accessToken,wxUserId,day);

		WxConversationGrowthByUser conversationGrowthByUser = new WxConversationGrowthByUser();
		// Fields whose names match are copied from the API result; appId and day are set
		// afterwards, so they hold the requested values.
		BeanUtils.copyProperties(userBehaviorData,conversationGrowthByUser);
		conversationGrowthByUser.setAppId(appId);
		conversationGrowthByUser.setDay(day);
		return conversationGrowthByUser;
	}

	public List<WxConversationGrowthByUser> selectListByDay(String startDay,String endDay,String appId,String wxUserId) {
		JpaCriteria criteria = JpaCriteria.builder();
		// Both bounds are inclusive, and results come back oldest day first.
		criteria.ge("day", startDay);
		criteria.le("day", endDay);
		criteria.eq("appId", appId);
		criteria.eq("wxUserId",wxUserId);
		criteria.orderBy("day ASC");
		return mapper.selectList(criteria);
	}
}
