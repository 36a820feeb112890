/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.qy.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.qy.model.QyApp;
import com.cyvedex.qy.model.QyUser;
import com.cyvedex.wechat.util.WechatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A WeCom app (agent/get) and the members it can see.
 */
public class QyAppUtil {

    public static QyApp getApp(String accessToken, int agentId) {
        JSONObject json = WechatUtil.check(WechatUtil.get(WechatUtil.qy("/cgi-bin/agent/get", "access_token", accessToken, "agentid", String.valueOf(agentId))));
        QyApp app = new QyApp();
        app.setAgentId(json.getInteger("agentid"));
        app.setName(json.getString("name"));
        List<String> userIds = new ArrayList<>();
        JSONArray users = json.getJSONObject("allow_userinfos").getJSONArray("user");
        for (int i = 0; i < users.size(); i++) {
            userIds.add(users.getJSONObject(i).getString("userid"));
        }
        app.setAllowUserIds(userIds);
        app.setAllowPartyIds(json.getJSONObject("allow_partys").getJSONArray("partyid").toJavaList(Long.class));
        return app;
    }

    /** Members of the visible departments (with their sub-departments), then the members named one by one. */
    public static List<QyUser> getAppUserList(QyApp app, String accessToken) {
        Map<String, QyUser> users = new LinkedHashMap<>();
        for (Long partyId : app.getAllowPartyIds()) {
            JSONObject json = WechatUtil.check(WechatUtil.get(WechatUtil.qy("/cgi-bin/user/list", "access_token", accessToken,
                    "department_id", String.valueOf(partyId), "fetch_child", "1")));
            for (QyUser user : json.getJSONArray("userlist").toJavaList(QyUser.class)) {
                users.put(user.getUserId(), user);
            }
        }
        for (String userId : app.getAllowUserIds()) {
            if (!users.containsKey(userId)) {
                JSONObject json = WechatUtil.check(WechatUtil.get(WechatUtil.qy("/cgi-bin/user/get", "access_token", accessToken, "userid", userId)));
                users.put(userId, json.toJavaObject(QyUser.class));
            }
        }
        return new ArrayList<>(users.values());
    }
}
