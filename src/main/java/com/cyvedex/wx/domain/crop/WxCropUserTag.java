/*
 * Links a user to a tag for a given app, mapped by @Table to wx_crop_user_tag, with two extra
 * @Transient lists carried alongside the other fields. Getters and setters just move values in and
 * out, and toString builds a readable line from every getter.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业微信联系人标签
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_user_tag")
public class WxCropUserTag implements Serializable {

    private static final long serialVersionUID = -4080247434962897790L;

    @Id
    private String id;

    /**
     * 客户关联的用户ID（客服）
     */
    private String userId;

    /**
     * 标签ID
     */
    private Long tagId;

    /**
     * Both lists start empty rather than null, so callers can add to them straight away; they
     * become null only if a setter is given null. Because Jackson's NON_NULL rule drops only null
     * values, an empty list still serializes, for example as "list":[].
     */
    @Transient
    private List<Object> list = new ArrayList<>();

    @Transient
    private List<Map<String, Object>> userList = new ArrayList<>();

    private String wxCropUserId;

    private String wxCropTagId;

    private String cropAppId;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public Long getTagId() {
        return tagId;
    }

    public String getWxCropUserId() {
        return wxCropUserId;
    }

    public String getWxCropTagId() {
        return wxCropTagId;
    }

    public String getCropAppId() {
        return cropAppId;
    }

    public List<Object> getList() {
        return list;
    }

    public List<Map<String, Object>> getUserList() {
        return userList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public void setWxCropUserId(String wxCropUserId) {
        this.wxCropUserId = wxCropUserId;
    }

    public void setWxCropTagId(String wxCropTagId) {
        this.wxCropTagId = wxCropTagId;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setUserList(List<Map<String, Object>> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, so a userList holding one map prints as
        // userList=[{k=v}]; a large list makes this string long.
        return "WxCropUserTag(id=" + getId() + ", userId=" + getUserId() + ", tagId=" + getTagId() + ", wxCropUserId=" + getWxCropUserId() + ", wxCropTagId=" + getWxCropTagId() + ", cropAppId=" + getCropAppId() + ", list=" + getList() + ", userList=" + getUserList() + ")";
    }
}
