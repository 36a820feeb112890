/*
 * Builds one day's conversation statistics for an app by asking WeCom for the behaviour data of
 * each of its departments and folding the results into a single WxConversationGrowth. It also
 * reads stored rows back by day or by day range. queryByDay loads the app's undeleted departments
 * and fetches each department's data with the app access token. It sums the message and
 * conversation counts and averages first-reply speed and reply percentage over the department
 * count. The returned record gets a fresh id but is not written here; selectByDay and
 * selectListByDay only read through the mapper.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.exception.WegoException;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.persistence.crop.WxConversationGrowthMapper;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.service.CropWxService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxConversationGrowthService extends CrudService<WxConversationGrowth> {

    private static final Logger log = LoggerFactory.getLogger(WxConversationGrowthService.class);
	@Autowired
	private WxConversationGrowthMapper mapper;
	@Autowired
	private WxCropDeptMapper deptMapper;
	@Autowired
    private CropWxService cropWxService;
	
	@Override
	public CrudMapper<WxConversationGrowth> getMapper() {
		return mapper;
	}
	
	/**
	 * 查询部门每个用户的聊天总数、发消息总数、平均首次回复时长
	 * 会话联系人在周报成绩中对应为会话量
	 * @param day
	 * @return
	 */
	public WxConversationGrowth queryByDay(String day, String appId) {
		//获取当前应用每个部门的单独统计数
		List<WxCropDept> deptList = deptMapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", 0));
		Checker.checkCondition(Checker.listIsEmpty(deptList),
				"该企业基本信息不全，无法查看统计数据：不存在部门");
		List<Long> wxDeptIdList = Collects.of(deptList).toList(WxCropDept::getDeptId);
		
		// One token for the app is fetched up front and reused for every department request in the
		// loop.
		String accessToken = cropWxService.getCropAppAccessToken(appId);
		WxConversationGrowth conversationGrowth = new WxConversationGrowth();
		int messageQuantity = 0;
		int conversationQuantity = 0;
		Integer totalFirstReplySpeed = null;
		Double totalReplyPercentage = null;
		// Each department is queried on its own, as a one-element list, so a failure on one
		// department loses only that department's numbers.
		for (Long wxDeptId : wxDeptIdList) {
			List<Long> subWxDeptIdList = new ArrayList<>();
			subWxDeptIdList.add(wxDeptId);
			QyUserBehavior deptBehaviorData = null;
			try {
				deptBehaviorData = WechatCronHelper.getDeptBehaviorData(accessToken, subWxDeptIdList, day);
			} catch (WegoException e) {
				// A department whose request throws WegoException is logged and skipped, and it
				// adds nothing to the sums.
				log.error("部门[{}]获取统计数据失败，可能是因为该部门不在应用可见范围内", wxDeptId);
				continue;
			}
			//发消息总数
			if(deptBehaviorData.getMessageQuantity() != null) {
				messageQuantity += deptBehaviorData.getMessageQuantity();
			}
			//会话联系人
			if(deptBehaviorData.getConversationQuantity() != null) {
				conversationQuantity += deptBehaviorData.getConversationQuantity();
			}
			//平均首次回复时长
			if(deptBehaviorData.getAvgFirstReplySpeed() != null) {
				// The running totals start as null so that "no department reported this metric"
				// stays distinct from a real zero; the first reported value turns null into 0
				// before adding.
				totalFirstReplySpeed = totalFirstReplySpeed == null ? 0 : totalFirstReplySpeed;
				// subWxDeptIdList always holds exactly one id here, so this adds the department's
				// average once.
				totalFirstReplySpeed += deptBehaviorData.getAvgFirstReplySpeed() * subWxDeptIdList.size();
			}
			//平均回复率
			if(deptBehaviorData.getReplyPercentage() != null) {
				totalReplyPercentage = totalReplyPercentage == null ? 0 : totalReplyPercentage;
				totalReplyPercentage += deptBehaviorData.getReplyPercentage();
			}
		}
		conversationGrowth.setId(SequenceUtil.createUuid());
		conversationGrowth.setAppId(appId);
		// The result stays null when no department reported a reply speed.
		if(totalFirstReplySpeed == null) {
			conversationGrowth.setAvgFirstReplySpeed(null);
		}else {
			// Integer division by the number of listed departments, so averages of 30 and 45 over
			// two departments give 75/2 = 37.
			conversationGrowth.setAvgFirstReplySpeed(totalFirstReplySpeed/wxDeptIdList.size());
		}
		conversationGrowth.setConversationQuantity(conversationQuantity);
		conversationGrowth.setDay(day);
		conversationGrowth.setMessageQuantity(messageQuantity);
		if(totalReplyPercentage == null) {
			conversationGrowth.setReplyPercentage(null);
		}else {
			// Same averaging as reply speed but in double arithmetic, so 0.8 and 0.5 over two
			// departments give 0.65.
			conversationGrowth.setReplyPercentage(totalReplyPercentage/wxDeptIdList.size());
		}
		return conversationGrowth;
	}
	
	/**
	 * Returns the single stored record for one day of one app.
	 */
	public WxConversationGrowth selectByDay(String day, String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("day", day);
		criteria.eq("appId", appId);
		return mapper.select(criteria);
	}
	
	/**
	 * 根据日期区间查询数据
	 * @param startDay 开始日期
	 * @param endDay 结束日期
	 * @return
	 */
	public List<WxConversationGrowth> selectListByDay(String startDay, String endDay, String appId) {
		// Both bounds are inclusive (ge/le), and rows come back in ascending day order.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.ge("day", startDay);
		criteria.le("day", endDay);
		criteria.eq("appId", appId);
		criteria.orderBy("day ASC");
		return mapper.selectList(criteria);
	}
}
