/*
 * Describes one WeCom member who added a given customer. It holds the member's userid, name,
 * avatar and position, the remark and description kept for the customer, how and when the member
 * added the customer, and the last follow-up time. Null fields are omitted when the object is
 * serialized to JSON.
 */
package com.cyvedex.wx.model.crop;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

/**
 * A member who added one customer, with that member's follow-up details for the customer.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerUserResponse implements Serializable {

	private static final long serialVersionUID = 3345187260451958211L;

	private String id;
	// 企业微信成员userid
	private String userId;
	private String name;
	private String avatar;
	private String position;
	// 成员对客户的备注
	private String remark;
	private String description;
	// 添加客户的来源
	private Integer addWay;
	// 添加时间（秒）
	private Long createAt;
	/**
	 * A Date, unlike createAt, which is Unix seconds in a Long. Before comparing the two, multiply
	 * createAt by 1000, for example 1700000000 to 1700000000000 milliseconds.
	 */
	private Date lastFollowTime;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPosition() {
		return position;
	}

	public String getRemark() {
		return remark;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A boxed code for how the customer was added; it stays null when not filled.
	 */
	public Integer getAddWay() {
		return addWay;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public Date getLastFollowTime() {
		return lastFollowTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAddWay(Integer addWay) {
		this.addWay = addWay;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setLastFollowTime(Date lastFollowTime) {
		this.lastFollowTime = lastFollowTime;
	}
}
