/*
 * Validates @SecureContent strings by calling the injected content-safety checker with an access
 * token for the mini-program configured under the current user's app ID. A missing checker,
 * missing app configuration or WegoException falls back to !strict(appId). Because strict always
 * returns false, those fallbacks accept the value.
 */
package com.cyvedex.wx.validation.validators;

import com.cyvedex.exception.WegoException;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wechat.api.IMsgSecCheck;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.validation.constraints.SecureContent;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SecureContentValidator implements ConstraintValidator<SecureContent, String> {
	@Autowired(required = false)
	private IMsgSecCheck contentChecker;
	@Autowired(required = false)
	private AuthenticationUser user;
	@Autowired
	private SimpleRedisTemplate redis;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private IWechatAccessToken wechatAccessTokenHelper; 
	
	private Logger logger = LoggerFactory.getLogger(SecureContentValidator.class);
	
	@Override
	public void initialize(SecureContent annotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		String appId = user == null ? null : user.getAppId();
		// strict runs before any other check, so each validation call also reads, and may seed,
		// the Redis mode key.
		boolean strict = strict(appId);
		if(contentChecker == null) {
			logger.error("系统{}尚未配置内容安全检测组件，无法对发布内容进行安全检测！！！！", appId);
			return !strict;
		}
		try {
			int serviceType = ServiceTypeEnum.PROGRAM.id();
			WxApp wxApp = wxAppService.getCacheByAppId(appId, serviceType);
			if(wxApp == null) {
				logger.error("该应用{}未配置小程序", appId);
				return !strict;
			}
			String wxAppId = wxApp.getWxAppId();
			String wxAppSecret = wxApp.getWxAppSecret();
			String accessToken = wechatAccessTokenHelper.getToken(wxAppId, wxAppSecret, false);
			// The value is passed to contentIsOk unchanged, including null or empty strings, and
			// its verdict becomes the result.
			return contentChecker.contentIsOk(accessToken, value);
		}catch(WegoException e) {
			logger.error(e.getMessage());
			return !strict;
		}
	}
	
	/**
	 * 若缓存中尚无安全检测模式则写入strict，当前始终按非严格模式处理
	 */
	private boolean strict(String appId) {
		// For appId "wx1" the key is system.content.securitymode-wx1. A null appId, which occurs
		// when no user bean is injected, becomes system.content.securitymode-null.
		String key = new StringBuilder("system.content.securitymode-").append(appId).toString();
		String mode = redis.getString(key);
		String strictMode = "strict";
		if(StringUtil.isBlank(mode)) {
			mode = strictMode;
			redis.setString(key, strictMode);
		}
		// The stored mode is never consulted for the result.
		return false;
	}

}
