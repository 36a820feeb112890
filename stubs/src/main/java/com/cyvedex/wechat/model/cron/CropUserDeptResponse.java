/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import lombok.Data;

/**
 * One department of a member, with the member's order in it and whether the member leads it.
 */
@Data
public class CropUserDeptResponse {

    private Long deptId;
    private String userId;
    private Long order;
    private Boolean isLeader;
}
