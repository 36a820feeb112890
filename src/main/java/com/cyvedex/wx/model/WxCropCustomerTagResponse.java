/*
 * Describes one tag attached to a customer, with its name and type code, for a JSON response;
 * Jackson leaves out any field that is null.
 */
package com.cyvedex.wx.model;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class WxCropCustomerTagResponse {

	/**
	 * id
	 */
	private String id;
	
	/**
	 * 标签名
	 */
	private String tagName;
	
	/**
	 * 客户id
	 */
	private String customerId;
	
	/**
	 * 标签类型
	 */
	private Integer type;

	public String getId() {
		return id;
	}

	public String getTagName() {
		return tagName;
	}

	public String getCustomerId() {
		return customerId;
	}

	/**
	 * A boxed Integer, so an unset type is null and omitted from JSON rather than 0.
	 */
	public Integer getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	public String toString() {
		return String.format("WxCropCustomerTagResponse(id=%s, tagName=%s, customerId=%s, type=%s)", getId(), getTagName(), getCustomerId(), getType());
	}
}
