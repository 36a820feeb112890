/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.domain;

import java.util.Date;

/**
 * The columns every tenant entity shares: app_id, create_time, update_time and is_deleted.
 */
public class BaseDomain extends GenericDomain {

    private static final long serialVersionUID = 1L;

    private String appId;
    private Date createTime;
    private Date updateTime;
    private Boolean isDeleted;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
