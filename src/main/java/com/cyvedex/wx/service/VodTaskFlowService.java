/*
 * CRUD for VOD task flow rows through BaseService, plus a lookup of one row by app id.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.VodTaskFlow;
import com.cyvedex.wx.persistence.VodTaskFlowMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VodTaskFlowService extends BaseService<VodTaskFlow> {

	@Autowired
	private VodTaskFlowMapper mapper;

	@Override
	public CrudMapper<VodTaskFlow> getMapper() {
		return mapper;
	}

	/**
	 * Filters on appId only, with no isDeleted condition, and returns what mapper.select returns.
	 */
	public VodTaskFlow selectByAppId(String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		return mapper.select(criteria);
	}


}
