/*
 * Serves paged chat-rule listings and attaches the users each rule names. page returns response
 * rows straight from the mapper. assembleUser then fills each response's user list from the app's
 * users and needs every row to carry a non-null wxUserId.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.wx.domain.crop.OpenEnterpriseChatRule;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleResponse;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleUserResponse;
import com.cyvedex.wx.persistence.crop.OpenEnterpriseChatRuleMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpenEnterpriseChatRuleService extends CrudService<OpenEnterpriseChatRule>{

	@Autowired
	private OpenEnterpriseChatRuleMapper mapper;
	@Autowired
	private WxCropUserMapper userMapper;
	
	@Override
	public CrudMapper<OpenEnterpriseChatRule> getMapper() {
		return mapper;
	}
	
	public List<OpenEnterpriseChatRuleResponse> page(Page page) {
		return mapper.page(page);
	}
	
	/**
	 * Replaces each rule's user list with the users named in its ";"-separated wxUserId. Ids keep
	 * their order and duplicates; ids of no user of the app are skipped. The app's users are loaded
	 * once per call, not once per rule.
	 */
	public void assembleUser(List<OpenEnterpriseChatRuleResponse> list, String appId) {
		List<WxCropUser> userList = userMapper.selectList(JpaCriteria.builder()
				.eq("appId", appId)
				);
		
		// Maps userId to user, so each id in the rules is resolved without another query.
		Map<String, WxCropUser> userMap = Collects.of(userList).toMap(WxCropUser::getUserId);
		
		for (OpenEnterpriseChatRuleResponse e : list) {
			String wxUserIdArratString = e.getWxUserId();
			// split drops trailing empty strings, and an empty piece from ";;" matches no user and
			// is skipped. For example, "u1;;x" with only u1 known yields one user.
			String[] wxUserIdArray = wxUserIdArratString.split(";");
			List<OpenEnterpriseChatRuleUserResponse> userResponseList = new ArrayList<>(wxUserIdArray.length);
			for (String wxUserId : wxUserIdArray) {
				OpenEnterpriseChatRuleUserResponse userResponse = new OpenEnterpriseChatRuleUserResponse();
				WxCropUser user = userMap.get(wxUserId);
				if (user == null) {
					continue;
				}
				// Copies properties with matching names and types from the user into the response.
				BeanUtils.copyProperties(user, userResponse);
				userResponseList.add(userResponse);
			}
			e.setUserList(userResponseList);
		}
	}

}
