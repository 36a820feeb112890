/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.model.cron;

import java.util.List;

import lombok.Data;

/**
 * A WeCom member (user/get), with its departments and external-profile attributes.
 */
@Data
public class CropUserResponse {

    private String userId;
    private String name;
    private String alias;
    private String mobile;
    private String position;
    private Integer gender;
    private String email;
    private String telephone;
    private String avatar;
    private String thumbAvatar;
    private String address;
    private Integer status;
    private Boolean enable;
    private List<CropUserExternalAttrResponse> userAttrList;
    private List<CropUserDeptResponse> userDeptList;
}
