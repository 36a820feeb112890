/*
 * Holds the same daily counts as the per-app growth row, with wxUserId added so that each row
 * belongs to one user within one app on one day. All counts are boxed Integers and day is a
 * String, and the class only stores values through getters and setters.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_customer_growth_by_user")
public class WxCustomerGrowthByUser {

    @Id
    private String id;

    private String day;

    private String appId;

    /**
     * wxUserId is the one field beyond the per-app shape; nothing in this class ties these counts
     * to the per-app totals.
     */
    private String wxUserId;

    private Integer total;

    private Integer totalWithTag;

    private Integer add;

    private Integer request;

    private Integer deleted;

    /**
     * netGrowth is stored, not computed here: setting add or deleted does not change it, so
     * callers set it along with them.
     */
    private Integer netGrowth;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getTotalWithTag() {
        return totalWithTag;
    }

    public Integer getAdd() {
        return add;
    }

    public Integer getRequest() {
        return request;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public Integer getNetGrowth() {
        return netGrowth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setTotalWithTag(Integer totalWithTag) {
        this.totalWithTag = totalWithTag;
    }

    public void setAdd(Integer add) {
        this.add = add;
    }

    public void setRequest(Integer request) {
        this.request = request;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public void setNetGrowth(Integer netGrowth) {
        this.netGrowth = netGrowth;
    }
}
