/*
 * Holds one attribute template for customer contacts, mapped by @Table to
 * wx_crop_user_external_attr_template, whose type code picks which of three groups of fields
 * carries the content: textValue for type 0, webUrl and webTitle for type 1, and the three program
 * fields for type 2. The class only stores values through plain getters and setters, and nothing
 * in it checks that type and the filled fields agree. Jackson's NON_NULL rule leaves null fields
 * out of JSON, so a type 0 template with only code, name and textValue set serializes without any
 * web or program keys.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 客户联系客户属性
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_user_external_attr_template")
public class WxCropUserExternalAttrTemplate extends BaseDomain {

    private static final long serialVersionUID = 7646307625613546973L;

    /**
     * 属性英文名称
     */
    private String code;

    /**
     * 属性的类型 0-文本 1-网页 2-小程序
     */
    private Integer type;

    /**
     * 属性名称
     */
    private String name;

    /**
     * type为0，则为文本的值
     */
    private String textValue;

    /**
     * type为1时才有效，展示的网页跳转链接
     */
    private String webUrl;

    /**
     * type为1时才有效，展示的网页跳转链接的标题
     */
    private String webTitle;

    /**
     * type为2时才有效，小程序appid
     */
    private String programAppId;

    /**
     * type为2时才有效，小程序页面路径
     */
    private String programPagePath;

    /**
     * type为2时才有效，小程序title
     */
    private String programTitle;

    /**
     * 功能位置
     */
    private String functionLocation;

    public String getCode() {
        return code;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTextValue() {
        return textValue;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public String getProgramAppId() {
        return programAppId;
    }

    public String getProgramPagePath() {
        return programPagePath;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public String getFunctionLocation() {
        return functionLocation;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Changing type leaves the fields of the other groups as they are; a template moved from 1 to
     * 0 keeps its webUrl, and because that value is not null it still appears in JSON.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public void setProgramAppId(String programAppId) {
        this.programAppId = programAppId;
    }

    public void setProgramPagePath(String programPagePath) {
        this.programPagePath = programPagePath;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setFunctionLocation(String functionLocation) {
        this.functionLocation = functionLocation;
    }
}
