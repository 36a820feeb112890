/*
 * Maps a row of wx_add_new_customer_rank_config that holds one Integer size for an appId, keyed by
 * a String id. Because size is boxed, it can be null, and callers must tell that apart from zero.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_add_new_customer_rank_config")
public class AddNewCustomerRankConfig {
    
    @Id
    private String id;

    private String appId;

    private Integer size;
    

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getSize() {
        return size;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

}
