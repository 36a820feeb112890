/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * A tag group and the tags just created in it, with the ids WeCom gave them.
 */
@Data
public class CropCustomerTagResponse {

    private String groupId;
    private String groupName;
    private Long createTime;
    private Long order;
    private List<Tag> tagList;

    @Data
    public static class Tag {
        private String id;
        private String name;
        private Long createTime;
        private Long order;
    }
}
