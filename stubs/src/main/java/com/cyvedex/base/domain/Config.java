/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * A key/value setting row of the table config. The project stores WeChat tokens here: key
 * "c_t_"+appId, value the access token, showValue the refresh token. sort, name, showType and
 * status are named by guess; the project only ever writes 0 or null to them.
 */
@Table(name = "config")
public class Config extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private Integer sort;
    private String key;
    private String type;
    private String value;
    private String name;
    private Integer showType;
    private String showValue;
    private Short status;

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }
}
