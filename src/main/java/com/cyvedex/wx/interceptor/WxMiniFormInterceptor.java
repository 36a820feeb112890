/*
 * Reads a mini-program form id from each request and hands it off, together with the caller's open
 * id, for asynchronous storage. After the request, it can also push the current session id for
 * clearing. preHandle pulls the id from a JSON body when the Content-Type header mentions
 * application/json, and from request parameters otherwise. It always returns true, so the handler
 * runs whether or not an id was found. afterCompletion acts only when the spring.session.clear
 * property is enabled and the request carries a WeChat session id.
 */
package com.cyvedex.wx.interceptor;

import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.service.SpringSessionService;
import com.cyvedex.wx.service.WxMiniFormService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class WxMiniFormInterceptor implements HandlerInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(WxMiniFormInterceptor.class);
	/**
	 * Request key that carries the form id, both in JSON bodies and in plain request parameters.
	 */
	private static final String WX_MINI_FORM = "wxMiniFormId";
	/**
	 * Form id sent during development; it is logged but never pushed.
	 */
	private static final String DEVELOPER_FORM = "the formId is a mock one";
	private static final String CONTENT_TYPE = "application/json";

	@Autowired
	private WxMiniFormService wxMiniFormService;
	@Autowired
	private SpringSessionService springSessionService;

	/**
	 * Property that switches session clearing in afterCompletion; only the text "true" (after
	 * trimming) enables it.
	 */
	static final String SPRING_SESSION_CLEAR = "spring.session.clear";
	@Autowired
	private Environment environment;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String wxMiniFormId = "";
		String contentType = request.getHeader("Content-Type");
		// A substring test is used so headers such as "application/json;charset=UTF-8" also match.
		if(StringUtils.isNotBlank(contentType) && contentType.indexOf(CONTENT_TYPE) > -1){
			try {
				String requestBody = RequestUtil.readRequestAsStream(request);
				if(StringUtils.isNotBlank(requestBody)){
					// The body is parsed as a generic map, and only the wxMiniFormId entry is read
					// from it.
					Map<String, Object> paramMap = SimpleJackson.toBean(requestBody,HashMap.class);
					if(paramMap.containsKey(WX_MINI_FORM)){
						wxMiniFormId = String.valueOf(paramMap.get(WX_MINI_FORM));
					}
				}
			} catch (IOException e) { }
		} else{
			wxMiniFormId = ParamUtils.getString(request,WX_MINI_FORM);
		}
		// The open id comes from the request context, not from the body, so an id is pushed only
		// for a caller the context already knows.
		String openId = ServletContextHolder.getOpenId();
		if(StringUtils.isNotBlank(wxMiniFormId)){
			logger.error("push form id,mapping->{},form id->{},open id->{}", RequestUtil.getRequestMapping(request), wxMiniFormId, openId);
		}
		//开发时的假formid，不需要保存
		if(StringUtils.isNotBlank(wxMiniFormId) && StringUtils.isNotBlank(openId) && !DEVELOPER_FORM.equals(wxMiniFormId)){
				wxMiniFormService.asyncPush(openId, wxMiniFormId);
		}
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) throws Exception {
		// 请求结束后，如果配置了自动清空，且存在微信session，则推送session以便清除
		String open = environment.getProperty(SPRING_SESSION_CLEAR);
		if (StringUtils.isNotBlank(open) && "true".equals(open.trim())) {
			String wechatSessionId = ServletContextHolder.getWechatSessionId(request);
			if (StringUtils.isNotBlank(wechatSessionId)) {
				// getSession() creates a session when the request has none, so a session id is
				// always obtained here.
				String sessionId = request.getSession().getId();
				springSessionService.push(sessionId);
			}
		}
	}
}
