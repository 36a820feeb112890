/*
 * Describes one member of a group chat, who may be an internal member or an external customer.
 * Both sets of identity fields are marked JsonIgnore. The derived getters pick between them by
 * getType, which is 1 when wxInternalUserId is not blank and 2 otherwise. Jackson serializes
 * public getters, so the JSON carries type, userId, wxUserId, userName and userAvatar in place of
 * the hidden fields. Null values are left out.
 */
package com.cyvedex.wx.model.crop;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerGroupChatUserResponse implements Serializable {

	private static final long serialVersionUID = 583827672027979707L;
	
	private String id;
	private Integer gender;
	private String status;
	private String mobile;
	private String remarkName;
	private String remarkCorpName;
	
	/**
	 * JsonIgnore on a field also hides that property's getter and setter, so customerId is neither
	 * written to JSON nor read from it.
	 */
	@JsonIgnore
	private String customerId;
	@JsonIgnore
	private String wxCustomerId;
	@JsonIgnore
	private String customerName;
	@JsonIgnore
	private String customerAvatar; 
	@JsonIgnore
	private String internalUserId;
	@JsonIgnore
	private String wxInternalUserId;
	@JsonIgnore
	private String internalUserName;
	@JsonIgnore
	private String internalUserAvatar; 
	
	/**
	 * Example: with wxInternalUserId "u1", the type is 1 and internalUserId is returned even when
	 * customerId is also set. With wxInternalUserId null or made only of spaces, the type is 2 and
	 * customerId is returned.
	 */
	public String getUserId() {
		return getType()==2?customerId:internalUserId;
	}
	
	public String getWxUserId() {
		return getType()==2?wxCustomerId:wxInternalUserId;
	}
	
	public String getUserName() {
		return getType()==2?customerName:internalUserName;
	}
	
	public String getUserAvatar() {
		return getType()==2?customerAvatar:internalUserAvatar;
	}
	
	/**
	 * The result is never null, and a blank id counts the same as a missing one, so a member with
	 * no internal id is always treated as a customer.
	 */
	public Integer getType() {
		//有内部成员，则认为群成员是内部成员
		return StringUtils.isNotBlank(wxInternalUserId) ? 1 : 2;
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public Integer getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getRemarkCorpName() {
		return remarkCorpName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getWxCustomerId() {
		return wxCustomerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getInternalUserId() {
		return internalUserId;
	}

	public String getWxInternalUserId() {
		return wxInternalUserId;
	}

	public String getInternalUserName() {
		return internalUserName;
	}

	public String getInternalUserAvatar() {
		return internalUserAvatar;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public void setRemarkCorpName(String remarkCorpName) {
		this.remarkCorpName = remarkCorpName;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setWxCustomerId(String wxCustomerId) {
		this.wxCustomerId = wxCustomerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}

	public void setInternalUserId(String internalUserId) {
		this.internalUserId = internalUserId;
	}

	public void setWxInternalUserId(String wxInternalUserId) {
		this.wxInternalUserId = wxInternalUserId;
	}

	public void setInternalUserName(String internalUserName) {
		this.internalUserName = internalUserName;
	}

	public void setInternalUserAvatar(String internalUserAvatar) {
		this.internalUserAvatar = internalUserAvatar;
	}
	
	@Override
	public String toString() {
		// Prints the raw stored fields only, so the derived type and user values do not appear.
		return  new StringBuilder("CustomerGroupChatUserResponse(id=").append(getId())
				.append(", gender=").append(getGender())
				.append(", status=").append(getStatus())
				.append(", mobile=").append(getMobile())
				.append(", remarkName=").append(getRemarkName())
				.append(", remarkCorpName=").append(getRemarkCorpName())
				.append(", customerId=").append(getCustomerId())
				.append(", wxCustomerId=").append(getWxCustomerId())
				.append(", customerName=").append(getCustomerName())
				.append(", customerAvatar=").append(getCustomerAvatar())
				.append(", internalUserId=").append(getInternalUserId())
				.append(", wxInternalUserId=").append(getWxInternalUserId())
				.append(", internalUserName=").append(getInternalUserName())
				.append(", internalUserAvatar=").append(getInternalUserAvatar())
				.append(")").toString();
	}
}
