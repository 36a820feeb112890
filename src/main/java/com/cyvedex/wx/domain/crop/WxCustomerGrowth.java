/*
 * Holds one day's customer counts for one app: total, total with tag, added, requested, deleted
 * and net growth, keyed by id. Day is kept as a String and every count is a boxed Integer, so a
 * count that was never set reads as null rather than 0.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_customer_growth")
public class WxCustomerGrowth {

    @Id
    private String id;

    private String day;

    private String appId;

    private Integer total;

    private Integer totalWithTag;

    private Integer add;

    private Integer request;

    private Integer deleted;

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

    /**
     * Unboxing a count into an int, as in int t = getTotal(), throws NullPointerException when the
     * field is null, so callers check for null first or supply a default.
     */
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
