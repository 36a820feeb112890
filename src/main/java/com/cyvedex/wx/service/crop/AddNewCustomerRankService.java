/*
 * Builds leaderboards of how many customers each user added, either computed live over a day range
 * or read from ranking rows stored per period. Both calculate and selectListByPeriod take raw
 * counts from mapper.calculateByTime and pass them through assembleRank, which numbers positions
 * according to rankStrategy. selectListByPeriod reads stored rows first; when none exist it
 * computes the ranking once and stores all of it, so later requests for the same period, crop and
 * scope are served from the table.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.crop.AddNewCustomerRank;
import com.cyvedex.wx.model.crop.AddNewCustomerRankItem;
import com.cyvedex.wx.persistence.crop.AddNewCustomerRankMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AddNewCustomerRankService extends CrudService<AddNewCustomerRank>{

	private static final Logger log = LoggerFactory.getLogger(AddNewCustomerRankService.class);
	
	
	@Autowired
	private AddNewCustomerRankMapper mapper;
	
	/**
	 * Chooses how assembleRank numbers ties; nothing shown changes it, so every list gets
	 * consecutive ranks 1, 2, 3 even when quantities are equal.
	 */
	private String rankStrategy = "regardSameQuantityAsDifferentRank";
	
	@Override
	public CrudMapper<AddNewCustomerRank> getMapper() {
		return mapper;
	}
	
	public List<AddNewCustomerRankItem> calculate(String startDay, String endDay, String cropId, String scope) {
		List<AddNewCustomerRankItem> list = mapper.calculateByTime(startDay, endDay, cropId, scope);
		list = this.assembleRank(list);
		log.error("实时排行榜{}~{}的数据：{}", startDay, endDay, list);
		return list;
	}
	
	/**
	 * Returns one user's stored position for a period and scope, or null when no ranking row
	 * exists for that user, for example when selectListByPeriod has never stored that period.
	 */
	public AddNewCustomerRankItem selectByUserId(
			String cropId,
			String userId,
			String period,
			String scope) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("cropId", cropId);
		criteria.eq("userId", userId);
		criteria.eq("period", period);
		criteria.eq("scope", scope);
		
		AddNewCustomerRank rank = mapper.select(criteria);
		if(rank != null) {
			AddNewCustomerRankItem response = new AddNewCustomerRankItem();
			response.setAvatar(rank.getAvatar());
			response.setName(rank.getName());
			response.setQuantity(rank.getQuantity());
			response.setRank(rank.getRank());
			response.setUserId(userId);
			return response;
		}
		return null;
	}
	
	public List<AddNewCustomerRankItem> selectListByPeriod(String period, String cropId, String scope, int size) {
		// Counting is switched off and only page 1 is read, so the result holds at most size rows,
		// taken in ascending rank order.
		Page page = new Page();
		page.setCount(false);
		page.setPageNum(1);
		page.setPageSize(size);
		page.eq("period", period);
		page.eq("scope", scope);
		page.eq("cropId", cropId);
		page.orderBy("rank ASC");
		
		List<AddNewCustomerRankItem> list = selectList(page, AddNewCustomerRankItem.class);
		// period must have the form start~end; without a "~" there is no second split element and
		// the index access throws.
		String startDay = period.split("~")[0];
		String endDay = period.split("~")[1];
		log.error("历史排行榜{}~{}的数据：{}", startDay, endDay, list);
		
		if(Checker.listIsEmpty(list)) {
			list = mapper.calculateByTime(startDay, endDay, cropId, scope);
			this.assembleRank(list);
			if(Checker.listNotEmpty(list)) {
				List<AddNewCustomerRank> persistenceList = new ArrayList<>(list.size());
				for (AddNewCustomerRankItem e : list) {
					AddNewCustomerRank rank = new AddNewCustomerRank();
					rank.setAvatar(e.getAvatar());
					rank.setCropId(cropId);
					rank.setId(SequenceUtil.createUuid());
					rank.setName(e.getName());
					rank.setPeriod(period);
					rank.setQuantity(e.getQuantity());
					rank.setRank(e.getRank());
					rank.setUserId(e.getUserId());
					rank.setScope(scope);
					persistenceList.add(rank);
				}
				mapper.insertBatch(persistenceList);
				// The whole ranking is stored; only the first size items are returned.
				list = list.subList(0, Math.min(size, list.size()));
			}
		}

		// Stored rows are renumbered from 1 in the order read, so the returned ranks follow list
		// position rather than the values kept in the table.
		return assembleRank(list);
	}
	
	/**
	 * Ranks follow list order, so the incoming order must already be the leaderboard order. A null
	 * or empty list comes back unchanged, as does any list under an unrecognised strategy name.
	 */
	private List<AddNewCustomerRankItem> assembleRank(List<AddNewCustomerRankItem> list) {
		if(Checker.listNotEmpty(list)) {
			if(StringUtil.equals(rankStrategy, "regardSameQuantityAsSameRank")) {
				// Competition-style ranking: the -1 start differs from any non-negative count, so
				// the first item takes rank 1, and each tie reuses the rank of the first item in
				// its run. Quantities 9, 9, 4 give ranks 1, 1, 3.
				int currentQuantity = -1;
				int currentRank = 0;
				int currentIndex = 1;
				
				for (AddNewCustomerRankItem e : list) {
					int quantity = e.getQuantity();
					if(!IntegerUtil.equals(currentQuantity, quantity)) {
						currentRank = currentIndex;
						e.setRank(currentIndex);
					} else {
						e.setRank(currentRank);
					}	
					currentQuantity = quantity;
					currentIndex++;
				}
				return list;
			}
			
			if(StringUtil.equals(rankStrategy, "regardSameQuantityAsDifferentRank")) {
				int rank = 1;
				for (AddNewCustomerRankItem e : list) {
					e.setRank(rank++);
				}
				return list;
			}
		}
		return list;
	}
	
	
	
}
