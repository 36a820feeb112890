/*
 * Builds a response view of an app by copying five of its properties at construction, so later
 * changes to the source app do not show here.
 */
package com.cyvedex.wx.model;

import com.cyvedex.wx.domain.WxApp;

public class WxAppResponse {

	private String name;
	
	private String logoUrl;
	
	private String qrcodeUrl;
	
	private String wxAppId;
	
	private Integer serviceType;

	/**
	 * app must be non-null, or this throws NullPointerException; as the only constructor, it
	 * leaves the class without a no-argument one.
	 */
	public WxAppResponse(WxApp app) {
		name = app.getName();
		logoUrl = app.getLogoUrl();
		qrcodeUrl = app.getQrcodeUrl();
		wxAppId = app.getWxAppId();
		serviceType = app.getServiceType();
	}
	
	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}
	
	
}
