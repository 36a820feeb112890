/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.model;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * A WeCom department (department/list); parentId 0 is the top.
 */
@Data
public class QyDepartment {

    private Long id;
    private String name;
    @JSONField(name = "name_en")
    private String engName;
    @JSONField(name = "parentid")
    private Long parentId;
    private Long order;
}
