/*
 * Records customer-add events in both directions and aggregates them into per-user counts. The two
 * save methods run through Spring's @Async proxy and build the same event record, differing only
 * in the direction value. The query methods pass straight to the mapper, and sumMapGroupByUserId
 * regroups its flat rows into a nested map keyed by cropId, then userId.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.Bootmap;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.CustomerAddEvent;
import com.cyvedex.wx.persistence.crop.CustomerAddEventMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class CustomerAddEventService extends CrudService<CustomerAddEvent>{

	@Autowired
	private CustomerAddEventMapper mapper;
	
	@Override
	public CrudMapper<CustomerAddEvent> getMapper() {
		return mapper;
	}
	
	@Async
	public void saveUserAddCustomerAsync(String cropId, String appId, String customerId, String userId) {
		CustomerAddEvent event = new CustomerAddEvent();
		event.setCreateTime(new Date());
		event.setCropId(cropId);
		event.setCustomerId(customerId);
		event.setDay(DateUtil.getToday());
		event.setDirection("user-add-customer");
		event.setId(SequenceUtil.createUuid());
		event.setUserId(userId);
		event.setAppId(appId);
		mapper.insert(event);
	}
	
	@Async
	public void saveCustomerAddUserAsync(String cropId, String appId, String customerId, String userId) {
		CustomerAddEvent event = new CustomerAddEvent();
		event.setCreateTime(new Date());
		event.setCropId(cropId);
		event.setCustomerId(customerId);
		event.setDay(DateUtil.getToday());
		event.setDirection("customer-add-user");
		event.setId(SequenceUtil.createUuid());
		event.setUserId(userId);
		event.setAppId(appId);
		mapper.insert(event);
	}
	
	/**
	 * 根据日期格式化
	 * @param startTime
	 * @param endTime
	 * @return
	 * {
	 * 		cropId: {
	 * 			userId: quantity
	 * 		}
	 * }
	 */
	public Map<String, Map<String, Integer>> sumMapGroupByUserId(Date startTime, Date endTime) {
		Map<String, Map<String, Integer>> map = new HashMap<>();
		// Each row carries cropId, userId and quantity; a missing quantity reads as 0, and a later
		// row for the same cropId and userId overwrites the earlier value. Example: rows (c1, u1,
		// 3) and (c1, u2, 5) give {c1: {u1: 3, u2: 5}}. With no rows the map is empty, never null.
		List<Bootmap> list = mapper.sumByTime(startTime, endTime);
		if(Checker.listNotEmpty(list)) {
			for (Bootmap e : list) {
				String cropId = e.getString("cropId");
				Map<String, Integer> addCustomerMap = map.get(cropId);
				if(addCustomerMap == null) {
					addCustomerMap = new HashMap<>();
				}
				String userId = e.getString("userId");
				int quantity = e.getInteger("quantity", 0);
				addCustomerMap.put(userId, quantity);
				map.put(cropId, addCustomerMap);
			}
			return map;
		}
		return map;
	}

	public List<Bootmap> selectRequestCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime){
		return mapper.selectRequestCustomerQuantityGroupByUser(appId, startTime, endTime);
	}

	public List<Bootmap> selectAddCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime){
		return mapper.selectAddCustomerQuantityGroupByUser(appId, startTime, endTime);
	}
}
