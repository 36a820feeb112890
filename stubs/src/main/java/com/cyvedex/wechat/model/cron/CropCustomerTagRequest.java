/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * Tags to create, in an existing group (groupId) or a group created by name.
 */
@Data
public class CropCustomerTagRequest {

    private String accessToken;
    private String groupId;
    private String groupName;
    private Long order;
    private List<Tag> tagList;

    @Data
    public static class Tag {
        private String id;
        private String name;
        private Long order;
    }
}
