/*
 * Entity for the wx_crop_tag table: one tag with a numeric tagId, a name, and the cropAppId and
 * updateNo strings, built on BaseDomain, with null fields left out of Jackson output.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_tag")
public class WxCropTag extends BaseDomain {
    private static final long serialVersionUID = -2763026803738317577L;

    /**
     * tagId is a boxed Long, so an unset tag id stays null and is dropped from JSON rather than
     * written as 0.
     */
    private Long tagId;
    private String name;
    private String cropAppId;
    private String updateNo;

    public Long getTagId(){
        return this.tagId;
    }

    public String getName(){
        return this.name;
    }

    public String getCropAppId(){
        return this.cropAppId;
    }

    public String getUpdateNo(){
        return this.updateNo;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public String toString() {
        return "WxCropTag(tagId=" + this.getTagId() + ", name=" + this.getName() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ")";
    }
}
