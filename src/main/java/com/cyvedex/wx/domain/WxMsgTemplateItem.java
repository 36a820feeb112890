/*
 * Describes one entry of a message template: the keyword it fills, a custom display name, the data
 * to show, and the wxMsgTemplateId of the template it belongs to. sort gives the item a place
 * among its siblings. placeHolder and pattern hold a hint and a regular expression as plain text;
 * this class never compiles or applies the pattern.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 消息模板项
 */
 @JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_template_item")
public class WxMsgTemplateItem implements Serializable {

	private static final long serialVersionUID = 1920887308148142016L;

	@Id
	private String id;
	
	/**
	 * 关键字信息
	 */
	private String keyword;
	
	/**
	 * 自定义展示名
	 */
	private String name;
	
	/**
	 * 对应展示内容
	 */
	private String data;
	
	/**
	 * 对应消息模板
	 */
	private String wxMsgTemplateId;
	
	/**
	 * sort is a boxed Integer, so an item can have no order value at all; any comparison on it
	 * must handle null.
	 */
	private Integer sort;
	
	/**
	 * 占位符
	 */
	private String placeHolder;
	
	/**
	 * 对应正则验证
	 */
	private String pattern;

	public String getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getWxMsgTemplateId() {
		return wxMsgTemplateId;
	}

	public Integer getSort() {
		return sort;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	public String getPattern() {
		return pattern;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setWxMsgTemplateId(String wxMsgTemplateId) {
		this.wxMsgTemplateId = wxMsgTemplateId;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public String toString() {
	    // Includes every field, so the pattern and data values appear verbatim in
	    // WxMsgTemplate.toString output, which embeds each item of its list.
	    return "WxMsgTemplateItem(" +
	            "id=" + this.getId() +
	            ", keyword=" + this.getKeyword() +
	            ", name=" + this.getName() +
	            ", data=" + this.getData() +
	            ", wxMsgTemplateId=" + this.getWxMsgTemplateId() +
	            ", sort=" + this.getSort() +
	            ", placeHolder=" + this.getPlaceHolder() +
	            ", pattern=" + this.getPattern() +
	            ")";
	}
}
