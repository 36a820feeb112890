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
	public boolean saveIfNotExist(String cropId, String customerId, String userId) {
		Boolean isNew = false;
		
		// crop
		JpaCriteria criteria1 = JpaCriteria.builder();
		criteria1.eq("cropId", cropId);
		criteria1.eq("customerId", customerId);
		criteria1.eq("scope", "crop");
		CustomerFirstAddEvent eventInCrop = mapper.select(criteria1);
		if(eventInCrop == null) {
			CustomerFirstAddEvent event = new CustomerFirstAddEvent();
			event.setCreateTime(new Date());
			event.setCropId(cropId);
			event.setCustomerId(customerId);
			event.setDay(DateUtil.getToday());
			event.setId(SequenceUtil.createUuid());
			event.setUserId(userId);
			event.setScope("crop");
			// The crop-scope record stores the userId of the first user who added the customer.
			mapper.insert(event);
			
			isNew = true;
		}
		
		// user
		JpaCriteria criteria2 = JpaCriteria.builder();
		criteria2.eq("cropId", cropId);
		criteria2.eq("customerId", customerId);
		criteria2.eq("userId", userId);
		criteria2.eq("scope", "user");
		CustomerFirstAddEvent eventInUser = mapper.select(criteria2);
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
