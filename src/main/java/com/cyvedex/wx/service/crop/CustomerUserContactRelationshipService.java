/*
 * Tracks which users are in contact with which customers per app, with rows flagged as deleted
 * rather than removed. The async save inserts a live row and the async delete flags matching rows.
 * insertByFollowUser bulk-loads existing relationships, and the two count queries read not-deleted
 * and deleted totals per user through the mapper.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.CustomerUserContactRelationship;
import com.cyvedex.wx.persistence.crop.CustomerUserContactRelationshipMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class CustomerUserContactRelationshipService extends CrudService<CustomerUserContactRelationship>{

	@Autowired
	private CustomerUserContactRelationshipMapper mapper;
	
	@Override
	public CrudMapper<CustomerUserContactRelationship> getMapper() {
		return mapper;
	}
	
	@Async
	public void saveRelationshipAsync(String appId, String wxUserId, String wxCustomerId) {
		CustomerUserContactRelationship relationship = new CustomerUserContactRelationship();
		relationship.setAppId(appId);
		relationship.setCreateTime(new Date());
		relationship.setId(SequenceUtil.createUuid());
		relationship.setWxCustomerId(wxCustomerId);
		relationship.setWxUserId(wxUserId);
		relationship.setIsDeleted(false);
		mapper.insert(relationship);
	}
	
	@Async
	public void deleteRelationshipAsync(String appId, String wxUserId, String wxCustomerId) {
		// The set values mark isDeleted and stamp deleteTime on every row matching appId, wxUserId
		// and wxCustomerId, so all earlier rows for that pair are closed together.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.set("isDeleted", true);
		criteria.set("deleteTime", new Date());
		criteria.eq("appId", appId);
		criteria.eq("wxUserId", wxUserId);
		criteria.eq("wxCustomerId", wxCustomerId);
		mapper.updateSelective(criteria);
	}
	
	/**
	 * 将externalContact中已有的跟单关系转成本表中的数据
	 * @return
	 */
	public int insertByFollowUser() {
		List<Bootmap> list = mapper.selectFollowUser();
		List<CustomerUserContactRelationship> relationshipList = new ArrayList<>(list.size());
		for (Bootmap map : list) {
			CustomerUserContactRelationship e = new CustomerUserContactRelationship();
			e.setAppId(map.getString("appId"));
			// createTime is taken from the source row, so the relationship keeps its real start
			// time rather than the import time.
			e.setCreateTime(map.getDate("createTime"));
			e.setId(SequenceUtil.createUuid());
			e.setIsDeleted(false);
			e.setWxCustomerId(map.getString("customerId"));
			e.setWxUserId(map.getString("userId"));
			relationshipList.add(e);
		}
		mapper.insertBatch(relationshipList);
		// The count is the number of rows built, which equals the number read from
		// selectFollowUser.
		return relationshipList.size();
	}
	
	public List<Bootmap> selectNotDeleteCustomerQuantityGroupByUser(String appId, Date createTime) {
		return mapper.selectNotDeleteCustomerQuantityGroupByUser(appId, createTime);
	}
	
	public List<Bootmap> selectDeletedCustomerQuantityGroupByUser(String appId, Date createTime) {
		return mapper.selectDeletedCustomerQuantityGroupByUser(appId, createTime);
	}

}
