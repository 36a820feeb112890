/*
 * Describes a customer tag group, optionally with one tag's name and type and the group's tags,
 * for a JSON response; null fields are omitted. The group time goes in as seconds and comes out as
 * a Date.
 */
package com.cyvedex.wx.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;

import java.util.Date;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class WxCropCustomerTagGroupResponse {

	private String id;
	
	/**
	 * 分组id
	 */
	private String groupId;
	
	/**
	 * 分组名称
	 */
	private String name;
	
	/**
	 * 标签时间
	 */
	private Long groupTime;
	
	/**
	 * 次序值。order值大的排序靠前。有效的值范围是[0, 2^32)
	 */
	private Long order;
	
	/**
	 * 应用id
	 */
	private String cropAppId;
	
	/**
	 * 标签名
	 */
	private String tagName;
	
	/**
	 * 标签类型
	 */
	private Integer type;
	
	private List<WxCropCustomerTag> tagList;
	
	/**
	 * The getter and setter types differ: setGroupTime takes seconds as a Long, and this returns a
	 * Date built from seconds * 1000, e.g. 1600000000 gives new Date(1600000000000L); null stays
	 * null, and the raw seconds cannot be read back.
	 */
	public Date getGroupTime() {
		return groupTime != null ? new Date(groupTime * 1000) : null;
	}

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	/**
	 * A Long because the valid range reaches 2^32 - 1 = 4294967295, above Integer.MAX_VALUE of
	 * 2147483647.
	 */
	public Long getOrder() {
		return order;
	}

	public String getCropAppId() {
		return cropAppId;
	}

	public String getTagName() {
		return tagName;
	}

	public Integer getType() {
		return type;
	}

	public List<WxCropCustomerTag> getTagList() {
		return tagList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupTime(Long groupTime) {
		this.groupTime = groupTime;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public void setCropAppId(String cropAppId) {
		this.cropAppId = cropAppId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setTagList(List<WxCropCustomerTag> tagList) {
		this.tagList = tagList;
	}
	
	/**
	 * Prints groupTime as the converted Date, not the stored seconds.
	 */
	public String toString() {
		return String.format("WxCropCustomerTagGroupResponse(id=%s, groupId=%s, name=%s, groupTime=%s, order=%s, cropAppId=%s, " + 
				"tagName=%s, type=%s, tagList=%s)", getId(), getGroupId(), getName(), getGroupTime(), getOrder(), getCropAppId(),
				getTagName(), getType(), getTagList());
	}
}
