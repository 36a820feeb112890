/*
 * Admin REST endpoints for the store's mini program: commit code, submit it for audit and release
 * it through a third-party service, and read its preview version, audit version and stored config.
 * Every endpoint first looks up the store mini program record for the current app id. The three
 * write endpoints get an access token from that record's id and secret through getToken. The three
 * read endpoints instead return a success response with null data and a "not authorised" message
 * when no record exists.
 */
package com.cyvedex.wx.controller;

import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wechat.api.IWechatMiniProgramThirdPartyService;
import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.model.WxAppResponse;
import com.cyvedex.wx.service.MiniProgramVersionService;
import com.cyvedex.wx.service.WxAppService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminStoreWechatMiniProgramController extends SimpleController {

	@Autowired
	private IWechatMiniProgramThirdPartyService wechatMiniProgramThirdPartyService;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private MiniProgramVersionService miniProgramVersionService;
	
	@PostMapping("/api/admin/v1/store-wechat-mini-program/commit-code")
	public RestResponse commitCode(
			@NotBlankAndLength(min = 1, max = 64, message = "代码模板id非法") String templateId, 
			String extJson, 
			@NotBlankAndLength(min = 1, max = 64, message = "代码版本号非法") String userVersion,
			String userDesc) {
		// getToken runs before the service call, so a missing store config stops the commit before
		// anything is sent.
		wechatMiniProgramThirdPartyService.commitCode(getToken(), templateId, extJson, userVersion, userDesc);
		return RestResponse.success(null, "上传成功");
	}
	
	@PostMapping("/api/admin/v1/store-wechat-mini-program/submit-audit")
	public RestResponse submitAudit(@RequestBody(required = false) Map<String, Object> itemList, 
			@NotBlankOrLength(min = 1, max = 200, message = "反馈内容非法") String feedbackInfo, String feedbackStuff) {
		// The service's string result becomes the response data unchanged.
		String result = wechatMiniProgramThirdPartyService.submitAudit(getToken(), itemList, feedbackInfo, feedbackStuff);
		return RestResponse.success(result);
	}
	
	@PostMapping("/api/admin/v1/store-wechat-mini-program/release")
	public RestResponse release() {
		wechatMiniProgramThirdPartyService.release(getToken());
		return RestResponse.success("ok");
	}
	
	@GetMapping("/api/admin/v1/store-wechat-mini-program/get-preview-version")
	public RestResponse getPreviewVersion() {
		String appId = getAppId();
		WxApp storeMiniProgram = wxAppService.selectStoreMiniProgram(appId);
		// A missing record is reported as a success with null data, not as an error.
		// get-audit-version and get follow the same pattern.
		if(storeMiniProgram == null) {
			return RestResponse.success(null, "未授权商户端小程序");
		}
		String wxAppId = storeMiniProgram.getWxAppId();
		return RestResponse.success(miniProgramVersionService.selectPreview(wxAppId), "ok");
	}
	
	@GetMapping("/api/admin/v1/store-wechat-mini-program/get-audit-version")
	public RestResponse getAuditVersion() {
		String appId = getAppId();
		WxApp storeMiniProgram = wxAppService.selectStoreMiniProgram(appId);
		if(storeMiniProgram == null) {
			return RestResponse.success(null, "未授权商户端小程序");
		}
		String wxAppId = storeMiniProgram.getWxAppId();
		return RestResponse.success(miniProgramVersionService.selectAudit(wxAppId), "ok");
	}
	
	@GetMapping("/api/admin/v1/store-wechat-mini-program/get")
	public RestResponse get() {
		String appId = getAppId();
		WxApp storeMiniProgram = wxAppService.selectStoreMiniProgram(appId);
		if(storeMiniProgram != null) {
			// The record is wrapped in WxAppResponse rather than returned directly.
			return RestResponse.success(new WxAppResponse(storeMiniProgram), "ok");
		}
		return RestResponse.success(null, "未授权商户端小程序");
	}
	
 	/**
 	 * Shared by commitCode, submitAudit and release. The null check is handed to
 	 * Checker.checkCondition with a "not configured" message before the record's id and secret are
 	 * read on the next line.
 	 */
 	private String getToken() {
		WxApp storeMiniProgram = wxAppService.selectStoreMiniProgram(getAppId());
		Checker.checkCondition(storeMiniProgram == null, "商户小程序未配置，请先配置商户小程序");
		// The helper is fetched from the Spring context on each call. The token is requested with
		// the record's wxAppId, its secret and the flag false.
		return SpringUtil.getBean(WechatAccessTokenHelper.class).getToken(storeMiniProgram.getWxAppId(), storeMiniProgram.getWxAppSecret(), false);
	}
}
