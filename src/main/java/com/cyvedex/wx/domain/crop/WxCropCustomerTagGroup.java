/*
 * Holds one customer tag group, with its id, name, creation time, order and app id, mapped to
 * table wx_crop_customer_tag_group. Its tags are linked through WxCropCustomerTag.groupId and are
 * gathered into the @Transient tagList for display. toString prints the group and then each tag in
 * the list.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

/**
 * 企业微信客户标签组
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_tag_group")
public class WxCropCustomerTagGroup extends BaseDomain{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -2763026803738317577L;

    /**
     * 标签组id
     */
    private String groupId;

    /**
     * 标签组名称
     */
    private String name;

    /**
     * 相关标签组创建时间
     */
    private Long groupTime;

    /**
     * 标签组次序值。order值大的排序靠前。有效的值范围是[0, 2^32)
     */
    private Long order;

    /**
     * 所属公众号APPID
     */
    private String cropAppId;

    /**
     * 数据更新标识
     */
    private String updateNo;

    /**
     * Unlike the lists in the other classes, this starts as null, so under NON_NULL a group with
     * no list assigned has no tagList property in JSON at all, and callers must check for null
     * before adding to it.
     */
    @Transient
    private List<WxCropCustomerTag> tagList;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public Long getGroupTime() {
        return groupTime;
    }

    /**
     * Long rather than Integer because, per the field's comment, valid values run up to 2^32,
     * which is beyond the int range; larger values sort first.
     */
    public Long getOrder() {
        return order;
    }

    public String getCropAppId() {
        return cropAppId;
    }

    public String getUpdateNo() {
        return updateNo;
    }

    /**
     * Returns the stored reference, which may be null.
     */
    public List<WxCropCustomerTag> getTagList() {
        return tagList;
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

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setTagList(List<WxCropCustomerTag> tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        // Expands the tag list through each tag's own toString, or prints null when no list was
        // set.
        return "WxCropCustomerTagGroup(groupId=" + this.getGroupId() + ", name=" + this.getName() + ", groupTime=" + this.getGroupTime() + ", order=" + this.getOrder() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ", tagList=" + this.getTagList() + ")";
    }
}
