/*
 * Reads the cloud VOD configuration for an app. ensure, hasApp and selectByAppId all go through
 * selectListByAppId and use only its first, newest row. copyData, the AppCopyHandler hook, copies
 * undeleted rows from one app to another.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.AppCopyHandler;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.AppCopyUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.persistence.VodAppMapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VodAppService extends BaseService<VodApp> implements AppCopyHandler {
	private static final Logger log = LoggerFactory.getLogger(VodAppService.class);

	@Autowired
	private VodAppMapper mapper;

	@Override
	public CrudMapper<VodApp> getMapper() {
		return mapper;
	}

	/**
	 * Checker.checkCondition receives true when the list is empty, with a message saying no VOD
	 * app is configured; otherwise the newest row is returned.
	 */
	public VodApp ensure(String appId) {
		List<VodApp> list = selectListByAppId(appId);
		Checker.checkCondition(Checker.listIsEmpty(list), "云点播应用尚未配置");
		return list.get(0);
	}

	public boolean hasApp(String appId) {
		List<VodApp> list = selectListByAppId(appId);
		return Checker.listNotEmpty(list);
	}

	public VodApp selectByAppId(String appId) {
		List<VodApp> list = selectListByAppId(appId);
		if(Checker.listNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Newest first by createTime, so callers taking element 0 get the latest row. Deleted rows are
	 * left out.
	 */
	private List<VodApp> selectListByAppId(String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("isDeleted", false);
		criteria.orderBy("createTime DESC");
		return mapper.selectList(criteria);
	}

	@Override
	public void copyData(String sourceAppId, String targetAppId) {

		// Source rows are copied only when the target has no undeleted rows yet; otherwise
		// nothing is copied.
		List<VodApp> oldList = mapper.selectList(JpaCriteria.builder().eq("appId", targetAppId).eq("isDeleted", false));
		if(oldList.isEmpty()){
			List<VodApp> list = mapper.selectList(JpaCriteria.builder().eq("appId", sourceAppId).eq("isDeleted", false));
			if(!list.isEmpty()) {
				// The source row objects are handed to AppCopyUtil.copyData with the target app
				// id, and then that same list is inserted.
				AppCopyUtil.copyData(list, targetAppId);
				mapper.insertBatch(list);
			}
			// Logs the number of source rows found, including zero when nothing was inserted.
			log.error("共复制{}行VodApp数据", list.size());
		}else{
			log.error("未复制VodApp数据");
		}
	}
}
