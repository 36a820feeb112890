/*
 * Keeps the local copy of the users visible to a WeCom app agent in step with WeCom. The public
 * method fetches the app and its visible users with the access token. The private overload then
 * soft-deletes every stored user of that appId and agentId, revives and refreshes those still
 * visible, and batch-inserts new ones. Users no longer visible stay in the table marked deleted
 * rather than being removed.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.qy.model.QyApp;
import com.cyvedex.qy.model.QyUser;
import com.cyvedex.qy.util.QyAppUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.wx.domain.crop.WxCropAppUser;
import com.cyvedex.wx.persistence.crop.WxCropAppUserMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxCropAppUserService extends CrudService<WxCropAppUser>{

	@Autowired
	private WxCropAppUserMapper mapper;

	@Override
	public CrudMapper<WxCropAppUser> getMapper() {
		return mapper;
	}

	/**
	 * 同步企业应用可见人员
	 * @param accessToken
	 * @param appId
	 * @param agentId
	 */
	@Transactional
	public void synchronizeCorpAppUser(String accessToken, String appId, int agentId) {
		QyApp qyApp = QyAppUtil.getApp(accessToken, agentId);
		List<QyUser> appUserList = QyAppUtil.getAppUserList(qyApp, accessToken);
		synchronizeCorpAppUser(appUserList, appId, agentId);
	}

	private void synchronizeCorpAppUser(List<QyUser> appUserList, String appId, int agentId) {
		// Marks every stored user of this app and agent deleted first; the loop below clears the
		// flag only for users WeCom still lists.
		JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("agentId", agentId).set("isDeleted", true);
		mapper.updateSelective(criteria);
		// An empty visible list leaves every stored user of this app and agent marked deleted.
		if(Checker.listIsEmpty(appUserList)) {
			return;
		}
		// This query has no isDeleted filter, so rows flagged just above or deleted earlier are
		// found and reused instead of being inserted again.
		JpaCriteria existAppUserCriteria = JpaCriteria.builder().eq("appId", appId).eq("agentId", agentId);
		List<WxCropAppUser> existAppUserList =  mapper.selectList(existAppUserCriteria);
		Map<String, WxCropAppUser> existAppUserMap = Collects.of(existAppUserList).toMap(WxCropAppUser::getUserId);
		List<WxCropAppUser> userListToBeAdd = new ArrayList<>(40);
		for (QyUser user : appUserList) {
			String userId = user.getUserId();
			WxCropAppUser existAppUser = existAppUserMap.get(userId);
			if(existAppUser != null) {
				// Copies same-named properties from the WeCom user onto the stored row, then
				// resets the deleted flag that was set above.
				BeanUtils.copyProperties(user, existAppUser);
				existAppUser.setIsDeleted(false);
				existAppUser.setUpdateTime(new Date());
				mapper.updateSelective(existAppUser);
			}else {
				WxCropAppUser cropAppUser = new WxCropAppUser();
				BeanUtils.copyProperties(user, cropAppUser);
				// New rows get their base fields from BaseDomainUtil with the appId, and agentId
				// is set explicitly afterwards.
				BaseDomainUtil.initBaseDomain(cropAppUser, appId);
				cropAppUser.setAgentId(agentId);
				userListToBeAdd.add(cropAppUser);
			}
		}
		// insertBatch is called only when at least one new row exists.
		if(Checker.listNotEmpty(userListToBeAdd)) {
			mapper.insertBatch(userListToBeAdd);
		}
	}
}
