/*
 * Maps a row of wx_msg_template_type that gives a display name to a template type code. Null
 * fields are omitted when the object is serialized to JSON.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

/**
 * 消息模板类型，按type与WxMsgTemplate.type对应，不区分应用
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_template_type")
public class WxMsgTemplateType implements Serializable {

	private static final long serialVersionUID = -6175324987260921164L;

	/**
	 * Declared here and not inherited, because this class implements Serializable directly instead
	 * of extending BaseDomain.
	 */
	@Id
	private String id;

	// 类型
	private String type;

	// 类型名称
	private String name;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}
}
