/*
 * Serves chat-opening rules to mobile members: a paged list of rules that include the session
 * member, and a preview of one rule for a chosen customer. A rule stores its member ids as one
 * ";"-separated string. The page query matches the session member in that string, and the preview
 * splits the string to load the listed members. The preview copies the rule into a response and
 * fills the "<企业名称>" placeholder in the group name template with the customer's company name.
 */
package com.cyvedex.wx.mobile.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.OpenEnterpriseChatRule;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleResponse;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleUserResponse;
import com.cyvedex.wx.service.crop.OpenEnterpriseChatRuleService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class OpenEnterpriseChatRuleController extends SimpleController {
	@Autowired
	private OpenEnterpriseChatRuleService service;

    @Autowired
    private WxCropUserService userService;

	@Autowired
	private WxCropCustomerService customerService;

	@GetMapping("/api/v1/open-enterprise-chat-rule/page")
    public RestResponse selectPage(String name, String groupNameTemplate, HttpServletRequest request) {
		String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
		Page page = super.buildPage(request);
		String appId = super.getAppId();
		// The member id is wrapped as ";id;", the same delimited form used in the stored member
		// string that preview splits on ";". For example, "u1" becomes ";u1;".
		page.put("wxUserId", ";" + wxUserId + ";");
		List<OpenEnterpriseChatRuleResponse> list = service.page(page);
		page.setList(list);
		// Members are assembled onto the same list objects the page already holds, so the added
		// data appears in the returned page.
		service.assembleUser(list, appId);
        return RestResponse.success(page);
    }

	/**
	 * 预览信息
	 */
	@GetMapping("/api/v1/open-enterprise-chat-rule/preview")
	public RestResponse preview(
		@NotBlankAndLength(min = 1, max = 64, message = "客户微信id非法") String wxCustomerId,
		@NotBlankAndLength String id
	) {
		OpenEnterpriseChatRule rule = service.selectById(id);
		Checker.checkCondition(rule == null, "该规则不存在或已被删除");

		// The app id comes from the rule, not the session, so the customer and member lookups
		// below are scoped to the rule's app.
		String appId = rule.getAppId();
		// 查询客户信息
		WxCropCustomer customer = customerService.selectByExternalUserId(wxCustomerId, appId);
		Checker.checkCondition(customer == null, "该客户不存在或已被删除");

		String wxUserId = rule.getWxUserId();
		// The stored string is split on ";" to give the ids for the member query. For example,
		// "a;b" gives the ids "a" and "b".
		String[] wxUserIdArray = wxUserId.split(";");

		List<OpenEnterpriseChatRuleUserResponse> userList = userService.selectList(
			JpaCriteria.builder().eq("appId", appId).in("userId", wxUserIdArray),
			OpenEnterpriseChatRuleUserResponse.class);

		OpenEnterpriseChatRuleResponse response = new OpenEnterpriseChatRuleResponse();

		// Same-named properties are copied first, so the template and company values set below
		// replace whatever was copied.
		BeanUtils.copyProperties(rule, response);

		// The company name falls back from the full name to the short name, then to "", so the
		// placeholder is always replaced with a string.
		String customerCompany = customer.getCorpFullName();
		if(StringUtil.isBlank(customerCompany)) {
			customerCompany = customer.getCorpName();
			if(StringUtil.isBlank(customerCompany)) {
				customerCompany = "";
			}
		}
		// Every "<企业名称>" placeholder in the copied template is replaced with the resolved company
		// name.
		String replace = StringUtil.replace(response.getGroupNameTemplate(), "<企业名称>", customerCompany);

		response.setCustomerCompany(customerCompany);
		response.setGroupNameTemplate(replace);
		response.setUserList(userList);
		return RestResponse.success(response);
	}
}
