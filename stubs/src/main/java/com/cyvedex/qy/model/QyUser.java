/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.Data;

/**
 * A WeCom member as user/get and user/list give it; department, order and isLeaderInDept are
 * parallel lists.
 */
@Data
public class QyUser {

    @JSONField(name = "userid")
    private String userId;
    private String name;
    private String alias;
    private String mobile;
    private String position;
    private Integer gender;
    private String email;
    private String telephone;
    private String avatar;
    @JSONField(name = "thumb_avatar")
    private String thumbAvatar;
    private String address;
    private Integer status;
    private Boolean enable;
    @JSONField(name = "english_name")
    private String englishName;
    @JSONField(name = "qr_code")
    private String qrcode;
    private List<Long> department;
    private List<Long> order;
    @JSONField(name = "is_leader_in_dept")
    private List<Integer> isLeaderInDept;
    @JSONField(name = "external_profile")
    private ExternalProfile externalProfile;

    @Data
    public static class ExternalProfile {
        @JSONField(name = "external_attr")
        private List<ExternalAttr> externalAttr;

        /** type 0 text, 1 web page, 2 mini program */
        @Data
        public static class ExternalAttr {
            private Integer type;
            private String name;
            private Text text;
            private Web web;
            @JSONField(name = "miniprogram")
            private MiniProgram miniProgram;
        }

        @Data
        public static class Text {
            private String value;
        }

        @Data
        public static class Web {
            private String url;
            private String title;
        }

        @Data
        public static class MiniProgram {
            private String appid;
            @JSONField(name = "pagepath")
            private String pagePath;
            private String title;
        }
    }
}
