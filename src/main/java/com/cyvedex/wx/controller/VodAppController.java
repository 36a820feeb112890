/*
 * Admin endpoints for the one VOD credential record held per app id. The update endpoint works as
 * an upsert: it creates the record on the first call and overwrites the three keys and tcAppId on
 * later calls. The get endpoint returns the record for the current app id, or null data when none
 * exists.
 */
package com.cyvedex.wx.controller;

import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.service.VodAppService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class VodAppController extends SimpleController {

	@Autowired
	private VodAppService service;
	
	@PostMapping("/api/admin/v1/vod-app/update")
	public RestResponse update(
			@NotBlankAndLength(min = 1, max = 64, message = "secretId非法") String secretId,
			@NotBlankAndLength(min = 1, max = 64, message = "secretKey非法") String secretKey,
			@NotBlankAndLength(min = 1, max = 64, message = "securityKey非法") String securityKey,
			@RequestParam(required = false, name="tcAppId") 
				@UnsignedInteger(regardBlankAsDefaultValue = false, message = "错误的appId") String tcAppIdString) {
		String appId = getAppId();
		VodApp vodApp = service.selectByAppId(appId);
		if(vodApp == null) {
			vodApp = new VodApp();
			// initBaseDomain prepares the new record with the app id before the credential fields
			// are set and it is inserted.
			BaseDomainUtil.initBaseDomain(vodApp, appId);
			vodApp.setSecretId(secretId);
			vodApp.setSecretKey(secretKey);
			vodApp.setTcAppId(Long.parseLong(tcAppIdString));
			vodApp.setSecurityKey(securityKey);
			service.insert(vodApp);
			// The create path returns only a message, while the update path below returns the
			// updated record as data.
			return RestResponse.success("创建成功");
		}
		vodApp.setSecretId(secretId);
		vodApp.setSecretKey(secretKey);
		vodApp.setTcAppId(Long.parseLong(tcAppIdString));
		vodApp.setSecurityKey(securityKey);
		// The update path stamps updateTime itself before calling updateSelective.
		vodApp.setUpdateTime(new Date());
		service.updateSelective(vodApp);
		return RestResponse.success(vodApp, "修改成功");
	}
	
	@GetMapping("/api/admin/v1/vod-app/get")
	public RestResponse get() {
		String appId = getAppId();
		// Returns null data with "ok" when no record has been created yet for this app id.
		return RestResponse.success(service.selectByAppId(appId), "ok");
	}
}
