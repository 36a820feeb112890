/*
 * Records the first time a customer is added, at two scopes: once per crop, and once per crop and
 * user. saveIfNotExistAsync checks each scope with a select before inserting. Its boolean result
 * reports only whether the crop-wide record was new.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.CustomerFirstAddEvent;
import com.cyvedex.wx.persistence.crop.CustomerFirstAddEventMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerFirstAddEventService extends CrudService<CustomerFirstAddEvent>{

	@Autowired
	private CustomerFirstAddEventMapper mapper;
	
	@Override
	public CrudMapper<CustomerFirstAddEvent> getMapper() {
		return mapper;
	}
	
	/**
	 * 
	 * @param cropId
	 * @param customerId
	 * @param userId
	 * @return
	 *   是否是新增的客户
	 */
	public boolean saveIfNotExistAsync(String cropId, String customerId, String userId) {
		Boolean isNew = false;
		
		// crop
		JpaCriteria cropScopeCriteria = JpaCriteria.builder();
		cropScopeCriteria.eq("cropId", cropId);
		cropScopeCriteria.eq("customerId", customerId);
		cropScopeCriteria.eq("scope", "crop");
		CustomerFirstAddEvent eventInCrop = mapper.select(cropScopeCriteria);
		if(eventInCrop == null) {
			CustomerFirstAddEvent event = new CustomerFirstAddEvent();
			event.setCreateTime(new Date());
			event.setCropId(cropId);
			event.setCustomerId(customerId);
			event.setDay(DateUtil.getToday());
			event.setId(SequenceUtil.createUuid());
			event.setUserId(userId);
			// The crop-scope row keeps the userId of whoever added the customer first, since later
			// calls find it and skip the insert.
			event.setScope("crop");
			mapper.insert(event);
			
			isNew = true;
		}
		
		// user
		JpaCriteria userScopeCriteria = JpaCriteria.builder();
		userScopeCriteria.eq("cropId", cropId);
		userScopeCriteria.eq("customerId", customerId);
		userScopeCriteria.eq("userId", userId);
		userScopeCriteria.eq("scope", "user");
		CustomerFirstAddEvent eventInUser = mapper.select(userScopeCriteria);
		if(eventInUser == null) {
			CustomerFirstAddEvent event = new CustomerFirstAddEvent();
			event.setCreateTime(new Date());
			event.setCropId(cropId);
			event.setCustomerId(customerId);
			event.setDay(DateUtil.getToday());
			event.setId(SequenceUtil.createUuid());
			event.setUserId(userId);
			event.setScope("user");
			mapper.insert(event);
		}
		
		return isNew;
	}

}
