/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * An enterprise customer-tag group with its tags.
 */
@Data
public class CropCorporateTagGroupResponse {

    private String id;
    private String name;
    private Long order;
    private Long createTime;
    private List<Tag> tagList;

    @Data
    public static class Tag {
        private String id;
        private String name;
        private Long order;
    }
}
