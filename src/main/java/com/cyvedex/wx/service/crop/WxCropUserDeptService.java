/*
 * Queries and deletes user-to-department links for a corp app, and widens a set of department ids
 * to include every descendant department before looking up their users.
 * selectUserIdListByDeptIdList loads all non-deleted departments of the app in one query.
 * findDeptIdRecursively then walks that in-memory list by parent id, so tree depth adds no further
 * queries. The other methods hand their arguments straight to the mapper.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserDeptMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropUserDeptService extends CrudService<WxCropUserDept> {

	@Autowired
	private WxCropDeptMapper deptMapper;
	@Autowired
	private WxCropUserDeptMapper mapper;
	
	@Override
	public CrudMapper<WxCropUserDept> getMapper() {
		return mapper;
	}

	public int deleteByCropId(String cropAppId) {
		return mapper.delete(JpaCriteria.builder().eq("cropAppId", cropAppId));
	}

	public Integer deleteByUserIdList(String cropAppId, List<String> userIdList) {
		return mapper.deleteByUserIdList(cropAppId, userIdList);
	}

	public List<WxCropDeptResponse> selectListDeptByUserIdList(List<String> userIdList) {
		return mapper.selectListDeptByUserIdList(userIdList);
	}
	
	/**
	 * 查询成员所属部门，过滤掉名称为空的部门
	 * @param wxUserIdList
	 * @param appId
	 * @return
	 */
	public List<WxCropDeptResponse> selectListDeptByWxUserIdList(List<String> wxUserIdList, String appId) {
		List<WxCropDeptResponse> list = mapper.selectListDeptByWxUserIdList(wxUserIdList, appId);
		// Rows whose department name is blank are dropped after the query, so callers only see
		// named departments.
		return Collects.of(list).filter(e -> StringUtil.isNotBlank(e.getName())).toList();
	}
	
	public List<String> selectUserIdListByDeptIdList(String deptIdArrayString, String cropAppId) {

		// Expects comma-separated numeric ids such as "1,5". An entry with a space or a letter
		// makes Long.parseLong throw NumberFormatException.
		String[] deptIdArray = deptIdArrayString.split(",");
		List<Long> deptIdList = new ArrayList<>(deptIdArray.length);
		for(String deptId : deptIdArray) {
			deptIdList.add(Long.parseLong(deptId));
		}
		
		// 递归查询查询当前部门下的部门
		List<WxCropDept> deptList = deptMapper.selectList(JpaCriteria.builder()
				.eq("isDeleted", false)
				.eq("cropAppId", cropAppId));
		Checker.checkEmptyList(deptList, "部门");
		Set<Long> deptIdSet = new HashSet<>();
		// The shared set is filled in place and returned, so ids reached through more than one
		// path appear only once.
		deptIdSet = findDeptIdRecursively(deptIdList, deptList, deptIdSet);
		List<Long> recursiveDeptIdList = new ArrayList<>(deptIdSet);
		System.out.println(deptIdSet);
		return mapper.selectUserIdListByDeptIdList(recursiveDeptIdList, cropAppId);
	}
	
	/**
	 * 递归查询部门ID
	 */
	private static Set<Long> findDeptIdRecursively(List<Long> searchDeptIdList, List<WxCropDept> deptList, Set<Long> deptIdSet) {
		// Depth-first walk. For example, searching [1] with departments 1 (parent 0), 2 (parent 1)
		// and 3 (parent 2) adds 1, recurses on [2], adds 2, recurses on [3], and yields {1,2,3}.
		for(Long deptId : searchDeptIdList) {
			for(WxCropDept dept : deptList) {
				// A searched id is kept only when it matches a department of the app, so unknown
				// ids from the input string are left out of the result.
				if(deptId.equals(dept.getDeptId())) {
					deptIdSet.add(deptId);
				}
			}
			List<Long> subSearchDeptIdList = new ArrayList<>();
			for(WxCropDept dept : deptList) {
				if(deptId.equals(dept.getParentId())) {
					subSearchDeptIdList.add(dept.getDeptId());
				}
			}
			if(subSearchDeptIdList.size() > 0) {
				findDeptIdRecursively(subSearchDeptIdList, deptList, deptIdSet);
			}
		}
		return deptIdSet;
	}
}
