/*
 * Links one customer to one tag by their ids, mapped to table wx_crop_customer_belong_tag. It
 * implements Serializable directly instead of extending BaseDomain, so it has only the three
 * fields declared here, and the of factory is the one place that fills in a generated id.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.web.util.GuidGenerator;

import java.io.Serializable;

/**
 * 客户与标签的关联
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_belong_tag")
public class WxCropCustomerBelongTag implements Serializable{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -5558975614699853018L;

    @Id
    /**
     * ID
     */
    private String id;

    /**
     * 标签id
     */
    private String tagId;

    /**
     * 客户id
     */
    private String customerId;

    /**
     * Each call draws a new id from GuidGenerator, so calling of("t1", "c1") twice gives two
     * objects with different ids for the same pair; nothing here stops such duplicates.
     */
    public static WxCropCustomerBelongTag of(String tagId, String customerId) {
        WxCropCustomerBelongTag tag = new WxCropCustomerBelongTag();
        tag.setId(GuidGenerator.generate());
        tag.setTagId(tagId);
        tag.setCustomerId(customerId);
        return tag;
    }

    public String getId() {
        return id;
    }

    public String getTagId() {
        return tagId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        return "WxCropCustomerBelongTag(id=" + this.getId() + ", tagId=" + this.getTagId() + ", customerId=" + this.getCustomerId() + ")";
    }
}
