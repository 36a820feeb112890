/*
 * Holds one customer tag inside a tag group, with its ids, name, creation time, order, type,
 * source and app id, mapped to table wx_crop_customer_tag. It links to its WxCropCustomerTagGroup
 * through groupId. The @Transient isCheck and groupName fields carry view data, namely whether the
 * tag is selected and the name of its group, which callers fill in. Nulls are left out of JSON
 * through the NON_NULL rule.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

/**
 * 企业微信客户标签
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_tag")
public class WxCropCustomerTag extends BaseDomain{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -2763026803738317577L;

    /**
     * 标签组id
     */
    private String groupId;

    /**
     * 标签id
     */
    private String tagId;

    /**
     * 标签名称
     */
    private String name;

    /**
     * 相关标签组创建时间
     */
    private Long tagTime;

    /**
     * 标签顺序，从小到大排列
     */
    private Long order;

    /**
     * 标签的类型，1-客户标签，2-员工标签
     */
    private Integer type;

    /**
     * 标签的来源，0-手动添加的标签，1-企业规则标签
     */
    private Integer source;

    /**
     * 所属公众号APPID
     */
    private String cropAppId;

    /**
     * 数据更新标识
     */
    private String updateNo;

    /**
     * Null until a caller sets it; under NON_NULL, an unset value is missing from JSON rather than
     * sent as false.
     */
    @Transient
    private Boolean isCheck;

    /**
     * Duplicates the group's name only when a caller copies it in; it is not loaded from this
     * class's own columns.
     */
    @Transient
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public Long getTagTime() {
        return tagTime;
    }

    /**
     * Per the field's comment, tags sort from small to large, the opposite of the group order,
     * where larger values come first.
     */
    public Long getOrder() {
        return order;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSource() {
        return source;
    }

    public String getCropAppId() {
        return cropAppId;
    }

    public String getUpdateNo() {
        return updateNo;
    }

    /**
     * Jackson turns this getter's name into the property "isCheck", matching the field.
     */
    public Boolean getIsCheck() {
        return isCheck;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagTime(Long tagTime) {
        this.tagTime = tagTime;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        // Every field is printed, including the transient ones and nulls.
        return "WxCropCustomerTag(groupId=" + this.getGroupId() + ", tagId=" + this.getTagId() + ", name=" + this.getName() + ", tagTime=" + this.getTagTime() + ", order=" + this.getOrder() + ", type=" + this.getType() + ", source=" + this.getSource() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ", isCheck=" + this.getIsCheck() + ", groupName=" + this.getGroupName() + ")";
    }
}
