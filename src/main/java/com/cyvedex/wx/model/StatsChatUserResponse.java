/*
 * Holds one snapshot of customer counts split by gender and by how each customer was added, plus a
 * data time in seconds and an optional customer list. Jackson writes only non-null values, and the
 * six customer- and user-split gender counters are hidden from JSON, though toString still shows
 * them. Every counter starts at 0 rather than null, so it appears in JSON as 0 until set.
 */
package com.cyvedex.wx.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wx.domain.crop.WxCropCustomer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Because counters default to 0, they drop out of JSON only when explicitly set to null; createAt
 * and customerList have no default and are dropped until set.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StatsChatUserResponse implements Serializable {
	private static final long serialVersionUID = -2431717640865523628L;
	
	/**
	 * 总持有微信客户数
	 */
	private Integer quantity = 0;
	
	/**
	 * 男性客户数
	 */
	private Integer maleQuantity = 0;
	
	/**
	 * 女性客户数
	 */
	private Integer femaleQuantity = 0;
	
	/**
	 * 性别未知客户数
	 */
	private Integer unknownGenderQuantity = 0;
	
	/**
	 * 主动添加客户数
	 */
	private Integer directJoinQuantity = 0;
	
	/**
	 * 链接添加客户数
	 */
	private Integer linkJoinQuantity = 0;

	/**
	 * 二维码添加客户数
	 */
	private Integer qrcodeQuantity = 0;
	
	/**
	 * 数据时间，单位：秒
	 */
	private Long createAt;
	
	@JsonIgnore
	private Integer customerMaleQuantity = 0;
	
	@JsonIgnore
	private Integer customerFemaleQuantity = 0;
	
	@JsonIgnore
	private Integer customerUnknownGenderQuantity = 0;
	
	@JsonIgnore
	private Integer userMaleQuantity = 0;
	
	@JsonIgnore
	private Integer userFemaleQuantity = 0;
	
	@JsonIgnore
	private Integer userUnknownGenderQuantity = 0;

	/**
	 * Null by default and then omitted from JSON.
	 */
	private List<WxCropCustomer> customerList;

	/**
	 * Turns the seconds in createAt into a Date by multiplying to milliseconds in long arithmetic,
	 * e.g. 1600000000 becomes new Date(1600000000000L); returns null when createAt is unset. Being
	 * a public getter, Jackson also writes it as a property named createAtToTime, omitted when
	 * null.
	 */
	public Date getCreateAtToTime() {
		return createAt != null ? new Date(createAt * 1000) : null;
	}
	
	public Integer getQuantity() {
		return quantity;
	}

	public Integer getMaleQuantity() {
		return maleQuantity;
	}

	public Integer getFemaleQuantity() {
		return femaleQuantity;
	}

	public Integer getUnknownGenderQuantity() {
		return unknownGenderQuantity;
	}

	public Integer getDirectJoinQuantity() {
		return directJoinQuantity;
	}

	public Integer getLinkJoinQuantity() {
		return linkJoinQuantity;
	}

	public Integer getQrcodeQuantity() {
		return qrcodeQuantity;
	}

	/**
	 * Returns the raw seconds; use getCreateAtToTime for a Date.
	 */
	public Long getCreateAt() {
		return createAt;
	}

	public Integer getCustomerMaleQuantity() {
		return customerMaleQuantity;
	}

	public Integer getCustomerFemaleQuantity() {
		return customerFemaleQuantity;
	}

	public Integer getCustomerUnknownGenderQuantity() {
		return customerUnknownGenderQuantity;
	}

	public Integer getUserMaleQuantity() {
		return userMaleQuantity;
	}

	public Integer getUserFemaleQuantity() {
		return userFemaleQuantity;
	}

	public Integer getUserUnknownGenderQuantity() {
		return userUnknownGenderQuantity;
	}

	public List<WxCropCustomer> getCustomerList() {
		return customerList;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setMaleQuantity(Integer maleQuantity) {
		this.maleQuantity = maleQuantity;
	}

	public void setFemaleQuantity(Integer femaleQuantity) {
		this.femaleQuantity = femaleQuantity;
	}

	public void setUnknownGenderQuantity(Integer unknownGenderQuantity) {
		this.unknownGenderQuantity = unknownGenderQuantity;
	}

	public void setDirectJoinQuantity(Integer directJoinQuantity) {
		this.directJoinQuantity = directJoinQuantity;
	}

	public void setLinkJoinQuantity(Integer linkJoinQuantity) {
		this.linkJoinQuantity = linkJoinQuantity;
	}

	public void setQrcodeQuantity(Integer qrcodeQuantity) {
		this.qrcodeQuantity = qrcodeQuantity;
	}

	/**
	 * Expects seconds, not milliseconds; passing milliseconds would put getCreateAtToTime about a
	 * thousand times further from the epoch.
	 */
	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setCustomerMaleQuantity(Integer customerMaleQuantity) {
		this.customerMaleQuantity = customerMaleQuantity;
	}

	public void setCustomerFemaleQuantity(Integer customerFemaleQuantity) {
		this.customerFemaleQuantity = customerFemaleQuantity;
	}

	public void setCustomerUnknownGenderQuantity(Integer customerUnknownGenderQuantity) {
		this.customerUnknownGenderQuantity = customerUnknownGenderQuantity;
	}

	public void setUserMaleQuantity(Integer userMaleQuantity) {
		this.userMaleQuantity = userMaleQuantity;
	}

	public void setUserFemaleQuantity(Integer userFemaleQuantity) {
		this.userFemaleQuantity = userFemaleQuantity;
	}

	public void setUserUnknownGenderQuantity(Integer userUnknownGenderQuantity) {
		this.userUnknownGenderQuantity = userUnknownGenderQuantity;
	}

	public void setCustomerList(List<WxCropCustomer> customerList) {
		this.customerList = customerList;
	}
	
	/**
	 * Prints every field, including the JSON-hidden counters and the full customer list.
	 */
	public String toString() {
		return String.format("StatsChatUserResponse(quantity=%s, maleQuantity=%s, femaleQuantity=%s, unknownGenderQuantity=%s, directJoinQuantity=%s, linkJoinQuantity=%s, " + 
				"qrcodeQuantity=%s, createAt=%s, customerMaleQuantity=%s, customerFemaleQuantity=%s, customerUnknownGenderQuantity=%s, userMaleQuantity=%s, userFemaleQuantity=%s, " +
				"userUnknownGenderQuantity=%s, customerList=%s)", getQuantity(), getMaleQuantity(), getFemaleQuantity(), getUnknownGenderQuantity(), getDirectJoinQuantity(), getLinkJoinQuantity(),
				getQrcodeQuantity(), getCreateAt(), getCustomerMaleQuantity(), getCustomerFemaleQuantity(), getCustomerUnknownGenderQuantity(), getUserMaleQuantity(), getUserFemaleQuantity(),
				getUserUnknownGenderQuantity(), getCustomerList());
	}
}
