/*
 * Looks up the new-customer rank configuration for an app and creates it on first use, so a caller
 * gets a config even for an app never seen before.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.persistence.crop.AddNewCustomerRankConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AddNewCustomerRankConfigService extends CrudService<AddNewCustomerRankConfig>{

	@Autowired
	private AddNewCustomerRankConfigMapper mapper;
	
	@Override
	public CrudMapper<AddNewCustomerRankConfig> getMapper() {
		return mapper;
	}
	
	/**
	 * When no row matches appId, a new one with a fresh UUID and a size of 100 is inserted and
	 * returned; later calls then find that stored row instead of creating another.
	 */
	public AddNewCustomerRankConfig selectByAppId(String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		AddNewCustomerRankConfig config = this.mapper.select(criteria);
		
		if(config == null) {
			config = new AddNewCustomerRankConfig();
			config.setAppId(appId);
			config.setId(SequenceUtil.createUuid());
			config.setSize(100);
			mapper.insert(config);
		}
		
		return config;
	}

}
