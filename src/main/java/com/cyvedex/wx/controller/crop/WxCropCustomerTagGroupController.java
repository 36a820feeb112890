/*
 * Admin endpoints for customer tag groups that keep local group and tag rows in step with WeCom.
 * Writes look up the contact app through getAppId(), fetch an access token, call WechatCronHelper,
 * and change local rows only from what the remote call returns or when it reports 0. Deleting tags
 * also removes their customer links through WxCropCustomerBelongTagService. The page and list
 * reads attach each group's tags through listTag, and refresh hands a full sync to the group
 * service.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.model.WxCropCustomerTagGroupResponse;
import com.cyvedex.wx.model.crop.CustomerTagRequest;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagGroupService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminWxCropCustomerTagGroupController")
@RequestMapping("/api/admin/v1/wxCropCustomerTagGroup")
public class WxCropCustomerTagGroupController extends CrudController<WxCropCustomerTagGroup> {

	@Autowired
	private WxCropCustomerTagGroupService service;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private CropWxService cropWxService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private WxCropCustomerTagService wxCropCustomerTagService;
	@Autowired
	private WxCropCustomerTagGroupService wxCropCustomerTagGroupService;
	@Autowired
	private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;
	
	@Override
	public CrudService<WxCropCustomerTagGroup> getService() {
		return service;
	}
	
	/**
	 * Stores a WeCom add-tag result. A group with the same name, not deleted, under the current
	 * app is reused, otherwise a new row is inserted. Every tag in the result is then inserted as
	 * a new row, without checking for an existing one.
	 */
	private void saveGroupAndTag(CropCustomerTagResponse result, String cropAppId) {
		/*
		 * 记录标签分组
		 */
		WxCropCustomerTagGroup wxTagGroup = wxCropCustomerTagGroupService.select(JpaCriteria.builder()
				.eq("appId", getAppId())
				.eq("name", result.getGroupName())
				.eq("isDeleted", false)
		);
		if(wxTagGroup == null) {
			wxTagGroup = new WxCropCustomerTagGroup();
			wxTagGroup.setGroupId(result.getGroupId());
			wxTagGroup.setGroupTime(result.getCreateTime());
			wxTagGroup.setName(result.getGroupName());
			wxTagGroup.setOrder(result.getOrder());
			wxCropCustomerTagGroupService.insert(wxTagGroup);
		}
		
		/*
		 * 记录标签
		 */
		List<CropCustomerTagResponse.Tag> tagList = result.getTagList();
		for(CropCustomerTagResponse.Tag t: tagList) {
			WxCropCustomerTag tag = new WxCropCustomerTag();
			tag.setTagId(t.getId());
			tag.setTagTime(t.getCreateTime());
			// Tags point at the local group row's id, not at the WeCom group id.
			tag.setGroupId(wxTagGroup.getId());
			tag.setName(t.getName());
			tag.setOrder(t.getOrder());
			tag.setType(WxCropCustomerTagType.CROP.value());
			tag.setCropAppId(cropAppId);
			wxCropCustomerTagService.insert(tag);
		}
	}
	
	@PostMapping("/add")
	public RestResponse add(@RequestBody CropCustomerTagRequest vo, HttpServletRequest request) {
		CropApp cropApp = this.cropAppService.selectContact(getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		vo.setAccessToken(accessToken);
		CropCustomerTagResponse result = wechatCronHelper.addCropTag(vo);
		// The crop id of the contact app is stored as each new tag's cropAppId.
		this.saveGroupAndTag(result, cropApp.getCropId());
		
		return RestResponse.success(result);
	}
	
	@PostMapping("/update")
	public RestResponse update(@RequestBody CropCustomerTagRequest vo, HttpServletRequest request) {
		CropApp cropApp = this.cropAppService.selectContact(getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		WxCropCustomerTagGroup wxTagGroup = wxCropCustomerTagGroupService.select(JpaCriteria.builder()
				.eq("groupId", vo.getGroupId())
		);
		Shift.throwsIfNull(wxTagGroup, "该标签分组不存在");
		// The group is renamed remotely only when the name actually changed, and locally only when
		// the edit call returns 0. An unchanged name makes no remote call.
		if(!StringUtil.equals(wxTagGroup.getName(), vo.getGroupName())) {
			wxTagGroup.setName(vo.getGroupName());
			int result = wechatCronHelper.editCropTag(accessToken, vo.getGroupId(), vo.getGroupName(), vo.getOrder());
			if(result == 0) {
				wxCropCustomerTagGroupService.updateSelective(wxTagGroup);
			}
		}
		
		// Local tags of the group are keyed by WeCom tag id. Each requested tag is then sorted: an
		// unknown id is added remotely, and a known id with a changed name is renamed. An
		// unchanged name is skipped. E.g. db {t1:"A"} with request t1 "B" and t9 gives one rename
		// and one add; local tags missing from the request are left as they are.
		Map<String, WxCropCustomerTag> tagMapDb = new HashMap<>();
		List<WxCropCustomerTag> tagListDb = wxCropCustomerTagService.selectList(JpaCriteria.builder()
				.eq("groupId", wxTagGroup.getId())
		);
		if(tagListDb != null && tagListDb.size() > 0) {
			for(WxCropCustomerTag tag: tagListDb) {
				tagMapDb.put(tag.getTagId(), tag);
			}
		}
		
		List<CropCustomerTagRequest.Tag> insertList = new ArrayList<>();
		List<CropCustomerTagRequest.Tag> updateList = new ArrayList<>();
		List<CropCustomerTagRequest.Tag> tagList = vo.getTagList();
		if(tagList != null && tagList.size() > 0) {
			for(CropCustomerTagRequest.Tag tag: tagList) {
				String tagId = tag.getId();
				if(!tagMapDb.containsKey(tagId)) {
					insertList.add(tag);
				} else {
					if(!StringUtils.equals(tagMapDb.get(tagId).getName(), tag.getName())) {
						updateList.add(tag);
					}
				}
			}
		}
		
		if(updateList.size() > 0) {
			for(CropCustomerTagRequest.Tag tag: updateList) {
				int result = wechatCronHelper.editCropTag(
						accessToken, tag.getId(), tag.getName(), tag.getOrder()
				);
				// The local row is found again by WeCom tag id and only its name is written back,
				// and only on a 0 result.
				if(result == 0) {
					WxCropCustomerTag tagDb = wxCropCustomerTagService.selectByTagId(tag.getId());
					tagDb.setName(tag.getName());;
					wxCropCustomerTagService.updateSelective(tagDb);
				}
			}
		}
		// A copy of the request carrying only the new tags is sent, so existing tags are not added
		// twice; the reply is stored like a fresh add.
		if(insertList.size() > 0) {
			CropCustomerTagRequest tagRequest = new CropCustomerTagRequest();
			BeanUtils.copyProperties(vo, tagRequest);
			tagRequest.setTagList(insertList);
			tagRequest.setAccessToken(accessToken);
			CropCustomerTagResponse result = wechatCronHelper.addCropTag(tagRequest);
			this.saveGroupAndTag(result, cropApp.getCropId());
		}
		
		return RestResponse.success("更新成功");
	}
	
	@PostMapping("/delete")
	public RestResponse delete(@RequestBody CustomerTagRequest custTag, HttpServletRequest request) {
		// At least one of the two id lists must be non-empty; either one alone is enough.
		Shift.throwsIfInvalid((custTag.getWxTagIdList() == null || custTag.getWxTagIdList().size() == 0) 
		&& (custTag.getWxTagGroupIdList() == null || custTag.getWxTagGroupIdList().size() == 0), "wxTagIdList和wxTagGroupIdList不可同时为空");
		List<String> tagIdList = custTag.getWxTagIdList();
		List<String> groupIdList = custTag.getWxTagGroupIdList();
		CropApp cropApp = this.cropAppService.selectContact(getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		// Local rows are removed only when WeCom returns 0; any other code is passed back in the
		// response and nothing local changes.
		int result = wechatCronHelper.delCropTag(accessToken, tagIdList, groupIdList);
		if(result == 0) {
			if(tagIdList != null && tagIdList.size() > 0) {
				JpaCriteria criteria = JpaCriteria.builder()
						.in("tagId", tagIdList.toArray())
				;
				// The rows are read before they are deleted because customer links are matched on
				// the local row ids, not on the WeCom tag ids.
				List<WxCropCustomerTag> list = wxCropCustomerTagService.selectList(criteria);
				wxCropCustomerTagService.delete(criteria);
				List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
				JpaCriteria delCriteria = JpaCriteria.builder()
						.in("tagId", idList.toArray())
				;
				wxCropCustomerBelongTagService.delete(delCriteria);
				
			}
			if(groupIdList != null && groupIdList.size() > 0) {
				JpaCriteria criteria = JpaCriteria.builder()
						.in("groupId", groupIdList.toArray())
				;
				// WeCom deletes a group's tags with it, so its local tags and their customer links go too.
				List<String> idList = this.service.selectList(criteria).stream().map(GenericDomain::getId).collect(Collectors.toList());
				List<String> groupTagIdList = wxCropCustomerTagService.selectList(JpaCriteria.builder().in("groupId", idList.toArray())).stream().map(GenericDomain::getId).collect(Collectors.toList());
				wxCropCustomerBelongTagService.delete(JpaCriteria.builder().in("tagId", groupTagIdList.toArray()));
				wxCropCustomerTagService.delete(JpaCriteria.builder().in("groupId", idList.toArray()));
				this.service.delete(criteria);
			}
			
		}
		
		return RestResponse.success(result);
	}

	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		return super.get(id);
	}
	
	@GetMapping("/page")
	@Override
	public RestResponse page(HttpServletRequest request) {
		Page page = buildPage(request);
		// The tags of the groups on this page are attached in one extra query.
		List<WxCropCustomerTagGroupResponse> list = service.page(page);
		this.listTag(list);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping("/list")
	public RestResponse list(HttpServletRequest request) {
		Page page = buildPage(request);
		// Every group is loaded in one page without a count query, and then split by its type into
		// the two lists.
		page.setPageSize(Integer.MAX_VALUE);
		page.setCount(false);
		List<WxCropCustomerTagGroupResponse> list = service.page(page);
		this.listTag(list);
		List<WxCropCustomerTagGroupResponse> cropList = new LinkedList<>();
    	List<WxCropCustomerTagGroupResponse> personList = new LinkedList<>();
    	if(list != null && list.size() > 0) {
    		for(WxCropCustomerTagGroupResponse res: list) {
    			// A null type, or any value other than 1 or 2, puts the group in neither list.
    			if(res.getType() != null) {
    				if(res.getType() == 1) {
    					cropList.add(res);
    				} else if(res.getType() == 2) {
    					personList.add(res);
    				}
    			}
    		}
    	}
    	Bootmap result = Bootmap.of()
    			.putVal("cropList", cropList)
    			.putVal("personList", personList)
    	;
		return RestResponse.success(result);
	}
	
	/**
	 * All tags for the listed groups come from one query and are bucketed by local group id. A
	 * group takes the type of its first tag seen. Groups without tags get a null tag list and a
	 * null type. When the query finds no tags at all, the groups keep whatever tag list and type
	 * the page query gave them.
	 */
	private void listTag(List<WxCropCustomerTagGroupResponse> list) {
		if(list != null && list.size() > 0) {
			List<String> groupIdList = list.stream().map(WxCropCustomerTagGroupResponse::getId).collect(Collectors.toList());
			List<WxCropCustomerTag> tagList = wxCropCustomerTagService.selectListByGroupIdList(groupIdList);
			Map<String, List<WxCropCustomerTag>> map = new HashMap<>();
			Map<String, Integer> typeMap = new HashMap<>();
			if(tagList != null && tagList.size() > 0) {
				for(WxCropCustomerTag tag: tagList) {
					if(!map.containsKey(tag.getGroupId())) {
						map.put(tag.getGroupId(), new LinkedList<>());
						typeMap.put(tag.getGroupId(), tag.getType());
					}
					map.get(tag.getGroupId()).add(tag);
				}
				for(WxCropCustomerTagGroupResponse res: list) {
					res.setTagList(map.get(res.getId()));
					res.setType(typeMap.get(res.getId()));
				}
			}
		}
	}
	
	/**
	 * 
	 * @desription 查询用户标签列表(分组查询)
	 *
	 * @param customerId
	 * @return
	 *
	 */
	@GetMapping("/listByGroup")
	public RestResponse listByGroup(String customerId, HttpServletRequest request) {
		List<Bootmap> resultList = wxCropCustomerTagService.listByGroup(customerId);
        return RestResponse.success(resultList);
	}
	
	/**
	 * 
	 * @desription 同步微信客户标签
	 *
	 * @return
	 *
	 */
	@GetMapping("/refresh")
	public RestResponse refresh(HttpServletRequest request) {
		CropApp cropApp = this.cropAppService.selectContact(getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		// The sync uses the current app's token and crop id, with null as the last argument.
		service.refresh(accessToken, cropApp.getCropId(), getAppId(), null);
		return RestResponse.success("刷新成功");
	}
	
	@PostMapping("/test")
	public RestResponse test(@RequestBody List<String> tagIdList, HttpServletRequest request) {
		return RestResponse.success(tagIdList);
	}
}
