/*
 * Has the same shape as CustomerAddEvent but is stored in wx_customer_first_add_event. It carries
 * scope in place of direction and has no appId, so rows cannot be filtered by app through this
 * class alone. createTime and day are set independently of each other.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

/**
 * 客户首次新增事件
 *
 */
@Table(name = "wx_customer_first_add_event")
public class CustomerFirstAddEvent {

    /**
     * id
     */
    @Id
    private String id;

    /**
     * 客户id
     */
    private String customerId;

    /**
     * 添加客户的员工id
     */
    private String userId;

    /**
     * corp主键
     */
    private String cropId;

    /**
     * 新增时间
     */
    private Date createTime;

    /**
     * 日期
     */
    private String day;

    /**
     * 事件类型
     */
    private String scope;

    public String getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCropId() {
        return cropId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    /**
     * scope, described as the event type, is a free String with no fixed set of values in this
     * class.
     */
    public String getScope() {
        return scope;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
