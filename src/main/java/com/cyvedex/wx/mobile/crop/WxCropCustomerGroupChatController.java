/*
 * Serves customer group chat data to mobile members. It can fetch a chat by record id or chat id,
 * page the customers of the session member, return group statistics together with the chat's
 * customers, and refresh a chat from its chat id. The statistics endpoint joins the chat's
 * customers with their follow records to mark each customer as joined when the session member
 * follows them. It then derives the combined gender totals.
 */
package com.cyvedex.wx.mobile.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.model.StatsChatUserResponse;
import com.cyvedex.wx.model.crop.CustomerGroupChatUserResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/wxCropCustomerGroupChat")
public class WxCropCustomerGroupChatController extends CrudController<WxCropCustomerGroupChat> {
	private static final Logger log = LoggerFactory.getLogger(WxCropCustomerGroupChatController.class);
	@Autowired
	private WxCropCustomerGroupChatService service;

	@Autowired
    private WxCropCustomerGroupChatUserService wxCropCustomerGroupChatUserService;

	@Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;

	@Autowired
    private WxCropCustomerGroupChatService wxCropCustomerGroupChatService;
	
	@Autowired
    private CropAppService cropAppService;

	@Autowired
    private CropWxService cropWxService;
	
	@Override
	public CrudService<WxCropCustomerGroupChat> getService(){
		return service;
	}

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // Delegates to the base CRUD lookup by record id.
        return super.get(id);
	}
	
	@GetMapping("/getByChatId")
    public RestResponse getByChatId(String chatId, HttpServletRequest request) {
        WxCropCustomerGroupChat chat = service.selectByChatId(chatId);
        return RestResponse.success(chat);
	}
	
	@GetMapping("/pageCustomer")
    public RestResponse pageCustomer(String chatId, String wxUserId, HttpServletRequest request) {
		// A blank wxUserId falls back to the session member.
		if (StringUtils.isBlank(wxUserId)){
			 wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
		}
		// 只能查看当前登录成员自己的客户备注
		Shift.throwsIfInvalid(!StringUtils.equals(wxUserId, WxcropSessionUtil.getWxUserIdIfAbsentToThrow()), StatusCode.NOT_WXCROP_USER);
		log.error("wxUserId --->>>> {}", wxUserId);
		Page page = buildPage(request);
		// Only the member id is added to the page parameters that the paging query receives.
		page.put("wxUserId", wxUserId);
		List<CustomerGroupChatUserResponse> lists = wxCropCustomerGroupChatUserService.pageCustomerByJoinFollow(page);
		page.setList(lists);
		return RestResponse.success(page);
    }

    @GetMapping("/statsChatCustomer")
    public RestResponse page(String chatId, HttpServletRequest request) {
		// This may be blank. In that case no customer can be marked as joined.
		String userId = WxcropSessionUtil.getWxUserId();
		StatsChatUserResponse statsResult = service.statsChatCustomer(chatId, this.getAppId());

		List<WxCropCustomer> customerList = wxCropCustomerGroupChatUserService.selectListCustomer(chatId);
        // 通过群客户id匹配客户和客户跟进员工关系表
		if (customerList != null && customerList.size() > 0){
		    List<String> custIdList = customerList.stream().map(GenericDomain::getId).collect(Collectors.toList());
            List<WxCropCustomerFollowUser> custFollowUserList = wxCropCustomerFollowUserService.selectListByCustIdList(custIdList);
            // When no follow records exist, the isJoined flags are left as they came from the
            // service.
            if (custFollowUserList != null && custFollowUserList.size() > 0){
                // Customer ids map to their follower ids, so each customer check below is one map
                // lookup plus a scan of that customer's followers.
                Map<String, List<String>> custUserMap = new HashMap<>();
                for (WxCropCustomerFollowUser user : custFollowUserList){
                    String custId = user.getCustomerId();
                    if (!custUserMap.containsKey(custId)){
                        custUserMap.put(custId, new LinkedList<>());
                    }
                    custUserMap.get(custId).add(user.getUserId());
                }

                for (WxCropCustomer cust : customerList){
                    String custId = cust.getId();
                    // For example, with follow rows (c1,u1), (c1,u2) and (c2,u3) and session
                    // member u2, customer c1 is marked joined and c2 is not.
                    if (StringUtils.isNotBlank(userId)
                    		&& custUserMap.containsKey(custId)
                            && custUserMap.get(custId).contains(userId)){
                        cust.setIsJoined(true);
                    } else {
                        cust.setIsJoined(false);
                    }
                }
            }
        }
        if (statsResult != null) {
        	// Combined counts add customers and members. For example, quantity 20, female 5+2=7
        	// and male 6+3=9 give unknown 20−7−9=4.
        	statsResult.setFemaleQuantity(statsResult.getCustomerFemaleQuantity() + statsResult.getUserFemaleQuantity());
        	statsResult.setMaleQuantity(statsResult.getCustomerMaleQuantity() + statsResult.getUserMaleQuantity());
        	statsResult.setUnknownGenderQuantity(statsResult.getQuantity() - statsResult.getFemaleQuantity() - statsResult.getMaleQuantity());
        }
        // The reply carries the statistics under "statsUser" and the customers under
        // "customerList". Either value may be null.
        return RestResponse.success(Bootmap.of().putVal("statsUser", statsResult).putVal("customerList", customerList));
	}

	@PostMapping("/refreshByWxChatId")
    public RestResponse refreshByWxChatId(String wxChatId, HttpServletRequest request) {
		// A blank chat id is rejected with the message before the service is called.
		Shift.throwsIfBlank(wxChatId, "群ID不能为空");
        WxCropCustomerGroupChat chat = service.refreshByWxChatId(wxChatId);
        return RestResponse.success(chat);
	}

}
