/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.util;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.qy.model.QyDepartment;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.List;

/**
 * WeCom department/list.
 */
public class QyDepartmentUtil {

    /** The department parentId and those under it; all visible ones when parentId is null. */
    public static List<QyDepartment> getDepartmentList(String accessToken, Long parentId) {
        String url = parentId == null ? WechatUtil.qy("/cgi-bin/department/list", "access_token", accessToken)
                : WechatUtil.qy("/cgi-bin/department/list", "access_token", accessToken, "id", String.valueOf(parentId));
        JSONObject json = WechatUtil.check(WechatUtil.get(url));
        return json.getJSONArray("department").toJavaList(QyDepartment.class);
    }
}
