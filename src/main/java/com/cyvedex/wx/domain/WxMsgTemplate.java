/*
 * Describes a message template with a code, a name, a type, a numeric serviceType, a templateId
 * and a Boolean isSystem flag, added to whatever BaseDomain supplies. templateItemList,
 * templateType, wxTemplateId and templateItemShow are @Transient companions, set apart from the
 * wx_msg_template columns. Bean validation requires a non-blank name and wxTemplateId and a
 * non-null serviceType, but these checks take effect only when a validator is run on the object.
 * @NotBlank rejects null, empty and whitespace-only strings.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wx.enums.ServiceTypeEnum;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 
 * 消息模板
 */
 @JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_template")
public class WxMsgTemplate extends BaseDomain {

	private static final long serialVersionUID = 1920887308148142016L;
	/**
	 * 模板编码
	 */
	private String code;
	/**
	 * 模板名
	 */
	@NotBlank(message="消息模板名称不能为空")
	private String name;
	
	/**
	 * 模板类型
	 */
	private String type;
	
	/**
	 * 应用类型
	 * ServiceTypeEnum
	 */
	@NotNull(message="服务应用类型不能为空")
	private Integer serviceType;
	
	/**
	 * 消息模板ID
	 */
	private String templateId;
	
	/**
	 * 是否系统自动创建
	 */
	private Boolean isSystem;
	
	/**
	 * 消息内容
	 */
	@Transient
	private List<WxMsgTemplateItem> templateItemList;
	
	/**
	 * 模板类型
	 */
	@Transient
	private WxMsgTemplateType templateType;
	
	/**
	 * 微信消息模板ID
	 */
	@Transient
	@NotBlank(message="微信模板id不能为空")
	private String wxTemplateId;
	
	/**
	 * templateItemShow is a free String with no link in this class to templateItemList; nothing
	 * here derives one from the other.
	 */
	@Transient
	private String templateItemShow;
	
	 /**
	  * The text comes from ServiceTypeEnum.getDesc on each call, so it tracks the stored
	  * serviceType code; Jackson also serializes it as serviceTypeShow.
	  */
	 public String getServiceTypeShow() {
		return ServiceTypeEnum.getDesc(this.serviceType);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public String getTemplateId() {
		return templateId;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public List<WxMsgTemplateItem> getTemplateItemList() {
		return templateItemList;
	}

	public WxMsgTemplateType getTemplateType() {
		return templateType;
	}

	public String getWxTemplateId() {
		return wxTemplateId;
	}

	public String getTemplateItemShow() {
		return templateItemShow;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public void setTemplateItemList(List<WxMsgTemplateItem> templateItemList) {
		this.templateItemList = templateItemList;
	}

	public void setTemplateType(WxMsgTemplateType templateType) {
		this.templateType = templateType;
	}

	public void setWxTemplateId(String wxTemplateId) {
		this.wxTemplateId = wxTemplateId;
	}

	public void setTemplateItemShow(String templateItemShow) {
		this.templateItemShow = templateItemShow;
	}

	@Override
	public String toString() {
	    // Lists only the fields declared here, not those of BaseDomain; templateItemList prints
	    // through List.toString, which calls WxMsgTemplateItem.toString on each element, or prints
	    // "null" when the list is unset.
	    return "WxMsgTemplate(" +
	            "code=" + this.getCode() +
	            ", name=" + this.getName() +
	            ", type=" + this.getType() +
	            ", serviceType=" + this.getServiceType() +
	            ", templateId=" + this.getTemplateId() +
	            ", isSystem=" + this.getIsSystem() +
	            ", templateItemList=" + this.getTemplateItemList() +
	            ", templateType=" + this.getTemplateType() +
	            ", wxTemplateId=" + this.getWxTemplateId() +
	            ", templateItemShow=" + this.getTemplateItemShow() +
	            ")";
	}
}
