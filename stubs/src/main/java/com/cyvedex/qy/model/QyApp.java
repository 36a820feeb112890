/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.model;

import java.util.List;

import lombok.Data;

/**
 * A WeCom app (agent) and who can see it: members by userid, departments by id.
 */
@Data
public class QyApp {

    private Integer agentId;
    private String name;
    private List<String> allowUserIds;
    private List<Long> allowPartyIds;
}
