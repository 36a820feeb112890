/*
 * Records one customer-add event in wx_customer_add_event: which customerId was added, by which
 * userId, under which cropId and appId, with a direction, a full createTime and a separate day
 * String. Because day is kept as text next to the timestamp, the two can disagree if only one is
 * set. Nothing in the class keeps them in step.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

/**
 * 新增客户事件
 *
 */
@Table(name = "wx_customer_add_event")
public class CustomerAddEvent {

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
     * 新增方向
     */
    private String direction;

    /**
     * 小程序id
     */
    private String appId;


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

    /**
     * The Date is returned and stored by reference, so a caller that mutates it also changes this
     * event.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    /**
     * direction is an unchecked String; its allowed values are not defined here.
     */
    public String getDirection() {
        return direction;
    }

    public String getAppId() {
        return appId;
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

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
