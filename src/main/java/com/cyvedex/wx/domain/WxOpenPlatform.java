/*
 * Maps a WeChat open platform account row in wx_open_platform. Beyond the BaseDomain columns it
 * holds only a name, and null fields are dropped from JSON.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 微信开放平台帐号。id is the WeChat open_appid, set before insert.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name="wx_open_platform")
public class WxOpenPlatform extends BaseDomain {

	private static final long serialVersionUID = 4703196271450886392L;
	//名称
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
