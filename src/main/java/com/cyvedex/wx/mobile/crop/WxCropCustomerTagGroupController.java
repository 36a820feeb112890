/*
 * Returns the current app's tag groups that are not marked deleted, each as a map with id, name
 * and its tags. All groups are loaded first. The tags for every group id are then fetched in one
 * query and grouped in memory by group id, so the work is two queries however many groups exist.
 * The result keeps the order in which the groups were returned.
 */
package com.cyvedex.wx.mobile.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagGroupService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/wxCropCustomerTagGroup")
public class WxCropCustomerTagGroupController extends CrudController<WxCropCustomerTagGroup> {
	@Autowired
	private WxCropCustomerTagGroupService service;
	
	@Autowired
	private WxCropCustomerTagService wxCropCorporateTagService;
	
	@Autowired
    private CropAppService cropAppService;

	@Autowired
    private CropWxService cropWxService;
	
	@Autowired
    private WechatCronHelper wechatCronHelper;
	
	@Override
	public CrudService<WxCropCustomerTagGroup> getService(){
		return service;
	}
	
	@GetMapping("/listByGroup")
    public RestResponse listByGroup(HttpServletRequest request) {
		// 查询企业微信客户标签组列表
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("isDeleted", false)
				.eq("appId", this.getAppId());
		List<WxCropCustomerTagGroup> groupList = service.selectList(criteria);
		// With no groups, this empty list is the reply.
		List<Bootmap> resultList = new LinkedList<>();
		// 根据groupId查询对应的tagList
		if (groupList != null && groupList.size() > 0) {
			List<String> groupIdList = groupList.stream().map(GenericDomain::getId).collect(Collectors.toList());
			// A single query loads the tags of all groups at once.
			List<WxCropCustomerTag> tagList = wxCropCorporateTagService.selectListByGroupIdList(groupIdList);
			Map<String, List<WxCropCustomerTag>> groupTagMap = new HashMap<>();
			if (tagList != null) {
				// Tags are bucketed by their group id, so each group's tags can be read with one
				// map lookup.
				Map<String, List<WxCropCustomerTag>> map = tagList.stream().collect(Collectors.groupingBy(WxCropCustomerTag::getGroupId));
				groupTagMap.putAll(map);
			}
			for (WxCropCustomerTagGroup g : groupList) {
				Bootmap group = new Bootmap();
				group.put("id", g.getId());
				group.put("name", g.getName());

				String groupId = g.getId();
				// A group without tags gets no "tagList" key at all, not an empty list.
				if (groupTagMap.containsKey(groupId)) {
					group.put("tagList", groupTagMap.get(groupId));
				}
				resultList.add(group);
			}
		}
	    return RestResponse.success(resultList);
	}

}
