/*
 * Every hour, at minute 12, rebuilds yesterday's conversation statistics for each distinct app id.
 * For each app it downloads each undeleted member's behavior data through WechatCronHelper, then
 * replaces the app's per-member rows for that day. It then replaces the app's daily summary row
 * with what queryByDay returns, or with a zero row if queryByDay throws WegoException. Rows are
 * deleted and then inserted, so running the same day again replaces the rows rather than adding
 * copies.
 */
package com.cyvedex.wx.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.exception.WegoException;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxConversationGrowthByUserService;
import com.cyvedex.wx.service.crop.WxConversationGrowthService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class WxConversationGrowthScheduler {
	private static final Logger log = LoggerFactory.getLogger(WxConversationGrowthScheduler.class);

	@Autowired
	private WxConversationGrowthService conversationGrowthService;
	@Autowired
	private WxConversationGrowthByUserService conversationGrowthByUserService;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private WxCropUserMapper userMapper;
	@Autowired
	private CropWxService cropWxService;

	/**
	 * The cron fields are second, minute, hour and so on, so this runs at minute 12 of every hour
	 * and recomputes yesterday's date string each time.
	 */
	@Scheduled(cron = "0 12 * * * ?")
	public void saveDailyConversationGrowth() {
		String yesterday = DateUtil.getYesterday();
		saveDailyConversationGrowth(yesterday);
	}

	/**
	 * Recomputes a given day; the day string is used unchanged as the "day" key in every query and
	 * in the download call.
	 */
	public void saveDailyConversationGrowth(String day) {
		log.error("\r\n统计会话增长");

		// DISTINCT over app_id means an app with several app entries is processed only once per
		// run.
		List<String> appIdList = cropAppService.selectList(JpaCriteria.builder().select("DISTINCT(app_id)"),
				String.class);

		for (String appId : appIdList) {

			// Only undeleted members are used; an app with none is skipped and its stored rows for
			// the day are left as they are.
			List<WxCropUser> userList = userMapper
					.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false));

			if (Checker.listIsEmpty(userList)) {
				log.error("\r\n企业{}下无成员", appId);
				continue;
			}

			// The app's "contact" entry supplies the access token; an app without one is skipped
			// and its stored rows are untouched.
			CropApp cropApp = cropAppService.selectContact(appId);
			if (cropApp == null) {
				log.error("\r\n企业{}未配置客户联系应用", appId);
				continue;
			}

			List<WxConversationGrowthByUser> yesterdayDataList = new ArrayList<>(userList.size());
			// One token is fetched per app and reused for every member's download.
			String accessToken = cropWxService.getCropAccessToken(cropApp);
			for (WxCropUser user : userList) {
				String wxUserId = user.getUserId();
				QyUserBehavior userBehaviorData = null;
				try {
					userBehaviorData = WechatCronHelper.getUserBehaviorData(accessToken, wxUserId, day);
				} catch (Exception e) {
					// A failed download keeps this member's stored row for the day, if any. The other
					// members of the app are still saved.
					log.error("\r\n下载成员{}统计数据失败：{}", wxUserId, e.getMessage());
					yesterdayDataList.addAll(conversationGrowthByUserService.selectList(
							JpaCriteria.builder().eq("appId", appId).eq("day", day).eq("wxUserId", wxUserId)));
					continue;
				}
				WxConversationGrowthByUser yesterdayData = new WxConversationGrowthByUser();
				// copyProperties copies properties whose names match; id, appId, day and wxUserId
				// are set afterwards, so the copied values can't override them.
				BeanUtils.copyProperties(userBehaviorData, yesterdayData);
				yesterdayData.setId(SequenceUtil.createUuid());
				yesterdayData.setAppId(appId);
				yesterdayData.setDay(day);
				yesterdayData.setWxUserId(wxUserId);
				yesterdayDataList.add(yesterdayData);
			}
			// This app's rows for the day are deleted before the insert, even when no member's
			// data was downloaded; the rows kept above go back in with the insert.
			conversationGrowthByUserService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
			if (Checker.listNotEmpty(yesterdayDataList)) {
				conversationGrowthByUserService.insertBatch(yesterdayDataList);
			}

			// Exactly one summary row per app is inserted by each run after this delete, on either
			// branch below.
			conversationGrowthService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
			try {
				WxConversationGrowth byDay = conversationGrowthService.queryByDay(day, appId);
				conversationGrowthService.insert(byDay);
			} catch (WegoException e) {
				WxConversationGrowth byDay = new WxConversationGrowth();
				byDay.setId(SequenceUtil.createUuid());
				byDay.setAvgFirstReplySpeed(null);
				byDay.setConversationQuantity(0);
				byDay.setDay(day);
				byDay.setAppId(appId);
				byDay.setMessageQuantity(0);
				byDay.setReplyPercentage(null);
				conversationGrowthService.insert(byDay);
			}

		}
	}


}
