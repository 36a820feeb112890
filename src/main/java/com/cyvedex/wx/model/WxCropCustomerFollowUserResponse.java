/*
 * Describes one link between a customer and the member who follows them, with the member's notes
 * about that customer, for a JSON response; every field is a nullable value stored as given.
 */
package com.cyvedex.wx.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson omits any field still null, so a partly filled object yields a shorter JSON body rather
 * than null entries.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class WxCropCustomerFollowUserResponse {

	private String customerName;
	
	private String customerId;
	
	private String userId;
	
	private String userName;
	
	private String remark;
	
	private String description;
	
	private String corpName;
	
	private Long createAt;
	
	/**
	 * A boxed Integer, so a missing add way stays null and is omitted instead of reading as 0.
	 */
	private Integer addWay;
	
	private String mobiles;

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * Has the same signature as HasCustomerId's method, but the class does not implement that
	 * interface, so it cannot be passed where HasCustomerId is required.
	 */
	public String getCustomerId() {
		return customerId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRemark() {
		return remark;
	}

	public String getDescription() {
		return description;
	}

	public String getCorpName() {
		return corpName;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public Integer getAddWay() {
		return addWay;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setAddWay(Integer addWay) {
		this.addWay = addWay;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}
	
	public String toString() {
		return String.format("WxCropCustomerFollowUserResponse(customerName=%s, customerId=%s, userId=%s, userName=%s, remark=%s, description=%s, " + 
				"corpName=%s, createAt=%s, addWay=%s, mobiles=%s)", getCustomerName(), getCustomerId(), getUserId(), getUserName(), getRemark(), getDescription(), 
				getCorpName(), getCreateAt(), getAddWay(), getMobiles());
	}
}
