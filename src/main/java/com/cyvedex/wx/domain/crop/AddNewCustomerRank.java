/*
 * Holds one ranking entry in wx_add_new_customer_rank: a userId within a cropId, placed at a rank,
 * with its name, avatar and quantity for a given period and scope. The class has no toString,
 * validation or JSON settings, only getters and setters over plain fields.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_add_new_customer_rank")
public class AddNewCustomerRank {
    
    @Id
    private String id;

    private String cropId;

    private String userId;

    /**
     * rank and quantity are boxed Integers, so either may be null; nothing here ties rank order to
     * quantity.
     */
    private Integer rank;

    private String name;

    private String avatar;

    private Integer quantity;

    /**
     * period and scope are free-form Strings; this class enforces no format or allowed values for
     * them.
     */
    private String period;

    private String scope;
    

    public String getId() {
        return id;
    }

    public String getCropId() {
        return cropId;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getPeriod() {
        return period;
    }

    public String getScope() {
        return scope;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

}
