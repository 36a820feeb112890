/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * An external contact (customer) with the members following it; an unknown customer has a null
 * externalUserId.
 */
@Data
public class CropCustomerResponse {

    private String externalUserId;
    private String name;
    private String avatar;
    /** 1 WeChat user, 2 WeCom user */
    private Integer type;
    private Integer gender;
    private String unionId;
    private String position;
    private String corpName;
    private String corpFullName;
    private List<FollowUser> followUsers;

    @Data
    public static class FollowUser {
        private String userId;
        private String remark;
        private String description;
        private Long createTime;
        /** remark_corp_name */
        private String corpName;
        private Integer addWay;
        /** remark_mobiles */
        private List<String> mobile;
        private List<Tag> tags;

        @Data
        public static class Tag {
            private String groupName;
            private String tagName;
            private String tagId;
            /** 1 enterprise tag, 2 the member's own tag */
            private int type;
        }
    }
}
