package com.cyvedex.wx.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wx.model.external.WxExternalProfile;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Body of the WeCom user/update request, sent as fastjson; the names follow that API. Null fields
 * are left out, so only the fields set are changed.
 */
@Getter
@Setter
@ToString
public class WxCropUserResponse implements Serializable {
	private static final long serialVersionUID = -4418729516094083577L;

	/**
	 * 成员UserID
	 */
	@JSONField(name = "userid")
	private String userId;

	private String name;

	private String alias;

	private String mobile;

	private String position;

	/**
	 * 性别。1表示男性，2表示女性
	 */
	private Integer gender;

	private String email;

	private String telephone;

	/**
	 * 启用/禁用成员。1表示启用，0表示禁用
	 */
	private Integer enable;

	/**
	 * 成员所属部门id列表
	 */
	private List<Long> department;

	private String address;

	/**
	 * 对外职务
	 */
	@JSONField(name = "external_position")
	private String externalPosition;

	/**
	 * 成员对外属性
	 */
	@JSONField(name = "external_profile")
	private WxExternalProfile externalProfile;
}
