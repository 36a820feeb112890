/*
 * Maps a row of wx_crop_app_user that links a WeCom member's userid to one app agentId within the
 * tenant. A member visible to several apps therefore needs one row per agentId.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * A member visible to one WeCom app (agentId) of the tenant.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_app_user")
public class WxCropAppUser extends BaseDomain {
    private static final long serialVersionUID = 7465290318839126154L;

    // 企业微信成员userid
    private String userId;
    // 应用ID
    private Integer agentId;

    public String getUserId() {
        return this.userId;
    }

    /**
     * Boxed, so an agentId that was never set stays null instead of 0.
     */
    public Integer getAgentId() {
        return this.agentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }
}
