/*
 * Admin endpoints for customer group chats: a filtered page of groups with optional per-group join
 * and leave counts for today, an owner list, a page of a chat's members, and owners placed on the
 * department tree. Filters are gathered into the Page map built from the request and passed to the
 * group chat service. When asked for, the day's counts come from the user-change service in one
 * call for the whole page and are copied onto each group by assembleTodayUserChange. Member and
 * owner queries are scoped by the current app id taken from the base controller.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime3;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.model.CropCustomerGroupTodayUserChange;
import com.cyvedex.wx.model.crop.CustomerGroupChatUserResponse;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupUserChangeService;
import com.cyvedex.wx.service.crop.WxCropDeptService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("adminWxCropCustomerGroupChatController")
@RequestMapping("/api/admin/v1/wxCropCustomerGroupChat")
public class WxCropCustomerGroupChatController extends CrudController<WxCropCustomerGroupChat> {

	@Autowired
	private WxCropCustomerGroupChatService service;
	@Autowired
	private WxCropCustomerGroupChatUserService wxCropCustomerGroupChatUserService;
	@Autowired
	private WxCropCustomerGroupUserChangeService groupUserChangeService;
	@Autowired
	private WxCropDeptService wxCropDeptService;
	
	@Override
	public CrudService<WxCropCustomerGroupChat> getService() {
		return service;
	}

	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		// The request is not used; this only exposes the base class lookup on a GET route.
		return super.get(id);
	}
	
	@GetMapping("/page")
	public RestResponse page(Boolean showTodayUserChange, // 展示今日用户进出
			String owner, 
			String name, 
			@RequestParam(name = "startTime", required = false) @DateTime3(nullable = true) String startTimeString,
			@RequestParam(name = "endTime", required = false) @DateTime3(nullable = true) String endTimeString,
			HttpServletRequest request) {
		
		// A missing flag counts as false, so the counts are added only when the caller asks for
		// them.
		showTodayUserChange = showTodayUserChange == null ? false : showTodayUserChange;
		
		Page page = buildPage(request);
		Date startTime = null;
		Date endTime = null;
		// A blank bound stays null, but both bounds are still put into the page map, so the query
		// sees the keys either way.
		if (StringUtil.isNotBlank(startTimeString)) {
			startTime = DateUtil.checkYYYYMMDDHHMMSS(startTimeString, "开始时间");
		}
		if (StringUtil.isNotBlank(endTimeString)) {
			endTime = DateUtil.checkYYYYMMDDHHMMSS(endTimeString, "结束时间");
		}
		page.put("startTime", startTime);
		page.put("endTime", endTime);
		
		if (StringUtil.isNotBlank(name)) {
			// The name is wrapped for a contains-style LIKE match, e.g. "sales" becomes "%sales%";
			// a blank name adds no key at all.
			page.put("name", new StringBuilder("%").append(name).append("%").toString());
		}
		page.put("owner", owner);

		List<WxCropCustomerGroupChat> lists = service.page(page);
		// 展示今日用户进出 
		if (showTodayUserChange && Checker.listNotEmpty(lists)) {
			assembleTodayUserChange(lists);
		}
		
		page.setList(lists);
		return RestResponse.success(page);
	}
	
	@GetMapping("/listOwner")
	public RestResponse listOwner(String name) {
		// Owners are filtered by the optional name and limited to the caller's app id.
		List<WxCropCustomerGroupChat> lists = service.selectListOwner(name, getAppId());
		return RestResponse.success(lists);
	}

	@GetMapping("/pageCustomer")
	public RestResponse pageCustomer(String chatId, HttpServletRequest request) {
		Page page = buildPage(request);
		String appId = super.getAppId();
		List<CustomerGroupChatUserResponse> list = wxCropCustomerGroupChatUserService.pageCustomer(chatId, appId, page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping("/listOwnerToDept")
	public RestResponse listOwnerToDept(String name) {
		// The response returns the same tree list object that was handed to selectListOwnerToDept.
		List<WxCropDeptResponse> treeList = wxCropDeptService.getDetTreeList();
		service.selectListOwnerToDept(treeList, name);
		return RestResponse.success(treeList);
	}
	
	/**
	 * One service call returns the day's counts keyed by chat id for the whole page, and each
	 * group is then matched by its chatId. Every group ends with numeric values and never null:
	 * e.g. chat A with in 3 and out null gets 3 and 0, and a chat missing from the map gets 0 and
	 * 0.
	 */
	private void assembleTodayUserChange(List<WxCropCustomerGroupChat> lists) {
		Map<String, CropCustomerGroupTodayUserChange> map = groupUserChangeService.sumTodayGroupUserChange(lists);
		for (WxCropCustomerGroupChat group: lists) {
			CropCustomerGroupTodayUserChange todayUserChange = map.get(group.getChatId());
			if (todayUserChange != null) {
				Integer todayIn = todayUserChange.getIn();
				group.setTodayIn(todayIn == null ? 0 : todayIn);
				
				Integer todayOut = todayUserChange.getOut();
				group.setTodayOut(todayOut == null ? 0 : todayOut);
			} else {
				group.setTodayIn(0);
				group.setTodayOut(0);
			}
		}
	}
	
	
}
