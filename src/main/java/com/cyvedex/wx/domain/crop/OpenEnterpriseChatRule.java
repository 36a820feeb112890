/*
 * Describes a rule for automatically pulling members into a group chat, stored per appId in
 * wx_crop_open_enterprise_chat_rule. Each rule has a name, a groupNameTemplate for naming the
 * group, and a group owner wxUserId. authWxUserId names the member who authorizes the owner to use
 * customer information, and isAuthUser flags whether such a member exists. sortNumber orders rules
 * relative to one another; the class itself does no sorting and does not expand the template.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

/**
 * 自动拉群规则
 *
 */
@Table(name = "wx_crop_open_enterprise_chat_rule")
public class OpenEnterpriseChatRule {

    /**
     * 主键
     */
    @Id
    private String id;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 项目id
     */
    private String appId;

    /**
     * 规则名称
     */
    private String name;

    /**
     * 群名称模板
     */
    private String groupNameTemplate;

    /**
     * 群主
     */
    private String wxUserId;

    /**
     * 授权该群主使用客户信息的成员id
     */
    private String authWxUserId;


    /**
     * 是否有成员授权该群主使用客户的信息
     */
    private Boolean isAuthUser;

    /**
     * 规则排序号
     */
    private Integer sortNumber;


    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getGroupNameTemplate() {
        return groupNameTemplate;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    /**
     * authWxUserId and isAuthUser are set separately, so nothing here stops isAuthUser from being
     * false while an id is stored, or the reverse.
     */
    public String getAuthWxUserId() {
        return authWxUserId;
    }

    public Boolean getIsAuthUser() {
        return isAuthUser;
    }

    /**
     * sortNumber is a boxed Integer; a rule without one holds null rather than zero.
     */
    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupNameTemplate(String groupNameTemplate) {
        this.groupNameTemplate = groupNameTemplate;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setAuthWxUserId(String authWxUserId) {
        this.authWxUserId = authWxUserId;
    }

    public void setIsAuthUser(Boolean isAuthUser) {
        this.isAuthUser = isAuthUser;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
