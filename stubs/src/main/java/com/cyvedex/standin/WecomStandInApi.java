/*
 * Stand-in for the WeChat / WeCom platform, written from the project's calls: not the original.
 */
package com.cyvedex.standin;

import static com.cyvedex.standin.WechatStandIn.check;
import static com.cyvedex.standin.WechatStandIn.error;
import static com.cyvedex.standin.WechatStandIn.find;
import static com.cyvedex.standin.WechatStandIn.issue;
import static com.cyvedex.standin.WechatStandIn.keep;
import static com.cyvedex.standin.WechatStandIn.list;
import static com.cyvedex.standin.WechatStandIn.now;
import static com.cyvedex.standin.WechatStandIn.ok;
import static com.cyvedex.standin.WechatStandIn.seq;
import static com.cyvedex.standin.WechatStandIn.state;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.standin.WechatStandIn.Call;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * The WeCom APIs of the stand-in, under /qyapi: corp tokens (an agent's secret, or a suite's
 * permanent code), address book (departments, members, member tags), customers and their follow
 * members and enterprise tags, customer group chats, hand-overs of resigned members, app
 * messages, media, session-archive lists and customer-contact statistics. A token is bound to one
 * agent of the seed's "corps"; the agent sees its allow_partys (with sub-departments) and
 * allow_users.
 */
final class WecomStandInApi {

    private WecomStandInApi() {
    }

    static void register() {
        for (Object suite : list(state(), "suites")) {
            ((JSONObject) suite).put("suite_ticket", issue("k", ((JSONObject) suite).getString("suite_id"), 12 * 3600));
        }
        on("/cgi-bin/gettoken", c -> {
            JSONObject corp = corp(c.q("corpid"));
            JSONObject agent = find(corp.getJSONArray("agents"), "secret", c.q("corpsecret"));
            if (agent == null) {
                throw error(40001, "invalid credential: corpsecret");
            }
            return corpToken(corp, agent);
        });
        on("/cgi-bin/service/get_suite_token", c -> {
            JSONObject suite = find(state().getJSONArray("suites"), "suite_id", c.body().getString("suite_id"));
            if (suite == null || !suite.getString("suite_secret").equals(c.body().getString("suite_secret"))) {
                throw error(40001, "invalid credential: suite_id or suite_secret");
            }
            if (!suite.getString("suite_id").equals(check(c.body().getString("suite_ticket"), "k"))) {
                throw error(40085, "invalid suite_ticket");
            }
            return ok().fluentPut("suite_access_token", issue("s", suite.getString("suite_id"), 7200)).fluentPut("expires_in", 7200);
        });
        on("/cgi-bin/service/get_corp_token", c -> {
            String suiteId = check(c.q("suite_access_token"), "s");
            JSONObject corp = corp(c.body().getString("auth_corpid"));
            JSONObject agent = find(corp.getJSONArray("agents"), "suite_id", suiteId);
            if (agent == null || !agent.getString("permanent_code").equals(c.body().getString("permanent_code"))) {
                throw error(40084, "invalid permanent_code");
            }
            return corpToken(corp, agent);
        });
        on("/cgi-bin/agent/get", c -> {
            JSONObject corp = corp(c);
            JSONObject agent = find(corp.getJSONArray("agents"), "agentid", c.q("agentid"));
            if (agent == null) {
                throw error(40056, "invalid agentid");
            }
            JSONArray users = new JSONArray();
            list(agent, "allow_users").forEach(u -> users.add(new JSONObject().fluentPut("userid", u)));
            // allow_tags is always empty in this stub, while WeCom returns the tag ids the agent
            // is allowed to see.
            return ok().fluentPut("agentid", agent.get("agentid")).fluentPut("name", agent.get("name"))
                    .fluentPut("allow_userinfos", new JSONObject().fluentPut("user", users))
                    .fluentPut("allow_partys", new JSONObject().fluentPut("partyid", list(agent, "allow_partys")))
                    .fluentPut("allow_tags", new JSONObject().fluentPut("tagid", new JSONArray()));
        });

        // departments
        on("/cgi-bin/department/list", c -> {
            JSONObject corp = corp(c);
            Set<Long> ids = c.q("id") != null ? below(corp, List.of(dept(corp, c.q("id")).getLong("id"))) : visibleDepts(corp, c);
            JSONArray departments = new JSONArray();
            list(corp, "departments").stream().filter(d -> ids.contains(((JSONObject) d).getLong("id"))).forEach(departments::add);
            return ok().fluentPut("department", departments);
        });
        on("/cgi-bin/department/create", c -> {
            JSONObject corp = corp(c);
            JSONObject body = c.body();
            String name = body.getString("name");
            if (name == null || name.isEmpty() || name.length() > 32) {
                throw error(60001, "department name size out of limit");
            }
            dept(corp, body.getString("parentid")).getLong("id");
            long id = body.getLong("id") != null ? body.getLong("id") : 1 + list(corp, "departments").stream().mapToLong(d -> ((JSONObject) d).getLongValue("id")).max().orElse(0);
            for (Object d : corp.getJSONArray("departments")) {
                JSONObject existing = (JSONObject) d;
                if (existing.getLongValue("id") == id || name.equals(existing.getString("name")) && existing.getString("parentid").equals(body.getString("parentid"))) {
                    throw error(60008, "department existed");
                }
            }
            corp.getJSONArray("departments").add(new JSONObject(true).fluentPut("id", id).fluentPut("name", name)
                    .fluentPut("parentid", body.getLong("parentid")).fluentPut("order", body.getLongValue("order")));
            return ok().fluentPut("errmsg", "created").fluentPut("id", id);
        });
        on("/cgi-bin/department/update", c -> {
            JSONObject corp = corp(c);
            JSONObject dept = dept(corp, c.body().getString("id"));
            if (c.body().get("parentid") != null) {
                dept(corp, c.body().getString("parentid"));
            }
            Arrays.asList("name", "name_en", "parentid", "order").stream().filter(k -> c.body().get(k) != null).forEach(k -> dept.put(k, c.body().get(k)));
            return ok().fluentPut("errmsg", "updated");
        });
        on("/cgi-bin/department/delete", c -> {
            JSONObject corp = corp(c);
            JSONObject dept = dept(corp, c.q("id"));
            if (find(corp.getJSONArray("departments"), "parentid", dept.get("id")) != null) {
                throw error(60006, "department contains sub-departments");
            }
            if (list(corp, "users").stream().anyMatch(u -> list((JSONObject) u, "department").stream().anyMatch(d -> ((Number) d).longValue() == dept.getLongValue("id")))) {
                throw error(60005, "department contains users");
            }
            corp.getJSONArray("departments").remove(dept);
            return ok().fluentPut("errmsg", "deleted");
        });

        // members
        on("/cgi-bin/user/create", c -> {
            JSONObject corp = corp(c);
            JSONObject body = c.body();
            if (find(corp.getJSONArray("users"), "userid", body.getString("userid")) != null) {
                throw error(60102, "userid existed");
            }
            if (body.getString("mobile") != null && find(corp.getJSONArray("users"), "mobile", body.getString("mobile")) != null) {
                throw error(60104, "mobile existed");
            }
            JSONArray departments = body.get("department") instanceof JSONArray ? body.getJSONArray("department") : new JSONArray().fluentAdd(body.get("department"));
            JSONArray zeros = new JSONArray();
            for (Object d : departments) {
                dept(corp, String.valueOf(d));
                zeros.add(0);
            }
            JSONObject user = new JSONObject(true);
            user.putAll(body);
            user.put("department", departments);
            user.putIfAbsent("order", zeros);
            user.putIfAbsent("is_leader_in_dept", zeros);
            user.put("status", 1);
            user.putIfAbsent("enable", 1);
            corp.getJSONArray("users").add(user);
            return ok().fluentPut("errmsg", "created");
        });
        on("/cgi-bin/user/get", c -> {
            JSONObject answer = ok();
            answer.putAll(user(corp(c), c.q("userid")));
            return answer;
        });
        on("/cgi-bin/user/update", c -> {
            JSONObject user = user(corp(c), c.body().getString("userid"));
            c.body().forEach((k, v) -> {
                if (v != null && !"userid".equals(k)) {
                    user.put(k, v);
                }
            });
            return ok().fluentPut("errmsg", "updated");
        });
        on("/cgi-bin/user/delete", c -> {
            JSONObject corp = corp(c);
            corp.getJSONArray("users").remove(user(corp, c.q("userid")));
            return ok().fluentPut("errmsg", "deleted");
        });
        on("/cgi-bin/user/list", c -> {
            JSONObject corp = corp(c);
            long dept = dept(corp, c.need("department_id")).getLongValue("id");
            Set<Long> depts = "1".equals(c.q("fetch_child")) ? below(corp, List.of(dept)) : Set.of(dept);
            JSONArray users = new JSONArray();
            list(corp, "users").stream().filter(u -> list((JSONObject) u, "department").stream().anyMatch(d -> depts.contains(((Number) d).longValue())))
                    .forEach(users::add);
            return ok().fluentPut("userlist", users);
        });
        on("/cgi-bin/user/convert_to_openid", c -> {
            JSONObject corp = corp(c);
            return ok().fluentPut("openid", openid(corp, user(corp, c.body().getString("userid")).getString("userid")));
        });
        on("/cgi-bin/user/convert_to_userid", c -> {
            JSONObject corp = corp(c);
            for (Object u : list(corp, "users")) {
                String userid = ((JSONObject) u).getString("userid");
                if (openid(corp, userid).equals(c.body().getString("openid"))) {
                    return ok().fluentPut("userid", userid);
                }
            }
            throw error(40003, "invalid openid");
        });
        // the browser sign-in page (open.weixin.qq.com, at the root): the signed-in member is the userid parameter
        WechatStandIn.on("/connect/oauth2/authorize", c -> {
            JSONObject corp = corp(c.need("appid"));
            user(corp, c.need("userid"));
            String redirect = c.need("redirect_uri");
            return URI.create(redirect + (redirect.contains("?") ? "&" : "?") + "code="
                    + URLEncoder.encode(issue("o", corp.getString("corpid") + "/" + c.q("userid"), 300), StandardCharsets.UTF_8)
                    + "&state=" + URLEncoder.encode(c.q("state") == null ? "" : c.q("state"), StandardCharsets.UTF_8));
        });
        on("/cgi-bin/user/getuserinfo", c -> {
            JSONObject corp = corp(c);
            String[] id;
            try {
                id = check(c.need("code"), "o").split("/");
            } catch (WechatStandIn.ApiError e) {
                throw error(40029, "invalid code");
            }
            if (!corp.getString("corpid").equals(id[0])) {
                throw error(40029, "invalid code");
            }
            // DeviceId is always an empty string in this stub, while WeCom fills in a device id
            // when the sign-in came from the mobile app.
            return ok().fluentPut("UserId", id[1]).fluentPut("DeviceId", "");
        });

        // member tags
        on("/cgi-bin/tag/list", c -> {
            JSONArray tags = new JSONArray();
            list(corp(c), "tags").forEach(t -> tags.add(new JSONObject(true).fluentPut("tagid", ((JSONObject) t).get("tagid"))
                    .fluentPut("tagname", ((JSONObject) t).get("tagname"))));
            return ok().fluentPut("taglist", tags);
        });
        on("/cgi-bin/tag/get", c -> {
            JSONObject corp = corp(c);
            JSONObject tag = find(corp.getJSONArray("tags"), "tagid", c.q("tagid"));
            if (tag == null) {
                throw error(40068, "invalid tagid");
            }
            JSONArray users = new JSONArray();
            for (Object userid : list(tag, "userlist")) {
                JSONObject user = find(corp.getJSONArray("users"), "userid", userid);
                users.add(new JSONObject(true).fluentPut("userid", userid).fluentPut("name", user == null ? null : user.get("name")));
            }
            // partylist is always empty in this stub, while WeCom lists the department ids added
            // to the tag.
            return ok().fluentPut("tagname", tag.get("tagname")).fluentPut("userlist", users).fluentPut("partylist", new JSONArray());
        });

        // app messages and media
        on("/cgi-bin/message/send", c -> {
            JSONObject corp = corp(c);
            JSONObject body = c.body();
            if (find(corp.getJSONArray("agents"), "agentid", body.getString("agentid")) == null) {
                throw error(40056, "invalid agentid");
            }
            // Only unknown userids in touser are reported in this stub, and toparty and totag are
            // never checked, while WeCom also answers with invalidparty and invalidtag. The
            // message is never delivered; it is only kept.
            List<String> invalid = new ArrayList<>();
            String touser = body.getString("touser");
            if (touser != null && !"@all".equals(touser)) {
                Arrays.stream(touser.split("\\|")).filter(u -> find(corp.getJSONArray("users"), "userid", u) == null).forEach(invalid::add);
            }
            JSONObject message = new JSONObject(true).fluentPut("type", "wecom").fluentPut("corpid", corp.getString("corpid"));
            message.putAll(body);
            keep(message);
            return ok().fluentPut("invaliduser", String.join("|", invalid));
        });
        on("/cgi-bin/media/upload", c -> WechatStandInApi.upload(c, corp(c).getString("corpid")));

        // session archive
        on("/cgi-bin/msgaudit/get_permit_user_list", c -> {
            JSONObject corp = corp(c);
            if (!corp.containsKey("permit_users")) {
                throw error(301052, "msgaudit service expired");
            }
            return ok().fluentPut("ids", corp.get("permit_users"));
        });
        on("/cgi-bin/msgaudit/check_single_agree", c -> {
            JSONObject corp = corp(c);
            JSONArray agree = new JSONArray();
            for (Object o : list(c.body(), "info")) {
                JSONObject asked = (JSONObject) o;
                JSONObject customer = find(corp.getJSONArray("customers"), "external_userid", asked.getString("exteranalopenid"));
                boolean agreed = customer != null && customer.getBooleanValue("msgaudit_agree") && list(corp, "permit_users").contains(asked.getString("userid"));
                agree.add(new JSONObject(true).fluentPut("userid", asked.get("userid")).fluentPut("exteranalopenid", asked.get("exteranalopenid"))
                        .fluentPut("agree_status", agreed ? "Agree" : "Disagree").fluentPut("status_change_time", now()));
            }
            return ok().fluentPut("agreeinfo", agree);
        });

        // customers
        on("/cgi-bin/externalcontact/get_follow_user_list", c -> {
            Set<String> users = new LinkedHashSet<>();
            // Only members who follow at least one seeded customer are listed here, while WeCom
            // lists every member set up for customer contact, whether or not they have customers.
            list(corp(c), "customers").forEach(cu -> list((JSONObject) cu, "follow_user").forEach(f -> users.add(((JSONObject) f).getString("userid"))));
            return ok().fluentPut("follow_user", users);
        });
        on("/cgi-bin/externalcontact/list", c -> {
            JSONObject corp = corp(c);
            String userid = user(corp, c.need("userid")).getString("userid");
            JSONArray ids = new JSONArray();
            list(corp, "customers").stream().filter(cu -> find(list((JSONObject) cu, "follow_user"), "userid", userid) != null)
                    .forEach(cu -> ids.add(((JSONObject) cu).get("external_userid")));
            if (ids.isEmpty()) {
                throw error(84061, "not external contact");
            }
            return ok().fluentPut("external_userid", ids);
        });
        on("/cgi-bin/externalcontact/get", c -> {
            JSONObject corp = corp(c);
            JSONObject customer = customer(corp, c.need("external_userid"));
            JSONObject contact = new JSONObject(true);
            customer.forEach((k, v) -> {
                if (!"follow_user".equals(k) && !"msgaudit_agree".equals(k)) {
                    contact.put(k, v);
                }
            });
            JSONArray follows = new JSONArray();
            for (Object o : list(customer, "follow_user")) {
                JSONObject follow = new JSONObject(true);
                follow.putAll((JSONObject) o);
                JSONArray tags = new JSONArray();
                for (Object id : list(follow, "tag_ids")) {
                    JSONObject[] found = corpTag(corp, String.valueOf(id));
                    // Every tag is reported with type 1 (enterprise tag) in this stub, while WeCom
                    // also returns personal tags as type 2 and rule-group tags as type 3.
                    tags.add(new JSONObject(true).fluentPut("group_name", found[0].get("group_name")).fluentPut("tag_name", found[1].get("name"))
                            .fluentPut("tag_id", id).fluentPut("type", 1));
                }
                follow.remove("tag_ids");
                follow.put("tags", tags);
                follows.add(follow);
            }
            return ok().fluentPut("external_contact", contact).fluentPut("follow_user", follows);
        });
        on("/cgi-bin/externalcontact/mark_tag", c -> {
            JSONObject corp = corp(c);
            JSONObject follow = find(list(customer(corp, c.body().getString("external_userid")), "follow_user"), "userid", c.body().getString("userid"));
            if (follow == null) {
                throw error(84061, "not external contact");
            }
            List<String> add = c.body().containsKey("add_tag") ? c.body().getJSONArray("add_tag").toJavaList(String.class) : List.of();
            List<String> remove = c.body().containsKey("remove_tag") ? c.body().getJSONArray("remove_tag").toJavaList(String.class) : List.of();
            add.forEach(id -> corpTag(corp, id));
            remove.forEach(id -> corpTag(corp, id));
            JSONArray tags = list(follow, "tag_ids");
            tags.removeAll(remove);
            add.stream().filter(id -> !tags.contains(id)).forEach(tags::add);
            return ok();
        });

        // enterprise customer tags
        on("/cgi-bin/externalcontact/get_corp_tag_list", c -> {
            JSONObject corp = corp(c);
            List<String> only = c.body().containsKey("tag_id") ? c.body().getJSONArray("tag_id").toJavaList(String.class) : null;
            JSONArray groups = new JSONArray();
            for (Object o : list(corp, "corp_tags")) {
                JSONObject group = new JSONObject(true);
                group.putAll((JSONObject) o);
                JSONArray tags = new JSONArray();
                list((JSONObject) o, "tag").stream().filter(t -> only == null || only.contains(((JSONObject) t).getString("id"))).forEach(tags::add);
                group.put("tag", tags);
                if (only == null || !tags.isEmpty()) {
                    groups.add(group);
                }
            }
            return ok().fluentPut("tag_group", groups);
        });
        on("/cgi-bin/externalcontact/add_corp_tag", c -> {
            JSONObject corp = corp(c);
            JSONObject body = c.body();
            JSONObject group;
            if (body.getString("group_id") != null) {
                group = find(corp.getJSONArray("corp_tags"), "group_id", body.getString("group_id"));
                if (group == null) {
                    throw error(40068, "invalid tagid: group_id");
                }
            } else {
                group = find(corp.getJSONArray("corp_tags"), "group_name", body.getString("group_name"));
                if (group == null) {
                    if (body.getString("group_name") == null || body.getString("group_name").isEmpty()) {
                        throw error(40071, "invalid tag group name");
                    }
                    group = new JSONObject(true).fluentPut("group_id", "etgrp" + seq()).fluentPut("group_name", body.getString("group_name"))
                            .fluentPut("create_time", now()).fluentPut("order", body.getLongValue("order"));
                    list(corp, "corp_tags").add(group.fluentPut("tag", new JSONArray()));
                }
            }
            JSONArray created = new JSONArray();
            for (Object o : list(body, "tag")) {
                JSONObject asked = (JSONObject) o;
                if (asked.getString("name") == null || asked.getString("name").isEmpty() || find(group.getJSONArray("tag"), "name", asked.getString("name")) != null) {
                    throw error(40071, "tag name is empty or already exists: " + asked.getString("name"));
                }
                JSONObject tag = new JSONObject(true).fluentPut("id", "ettag" + seq()).fluentPut("name", asked.getString("name"))
                        .fluentPut("create_time", now()).fluentPut("order", asked.getLongValue("order"));
                list(group, "tag").add(tag);
                created.add(tag);
            }
            JSONObject answer = new JSONObject(true);
            answer.putAll(group);
            answer.put("tag", created);
            return ok().fluentPut("tag_group", answer);
        });
        on("/cgi-bin/externalcontact/edit_corp_tag", c -> {
            JSONObject corp = corp(c);
            String id = c.body().getString("id");
            JSONObject group = find(corp.getJSONArray("corp_tags"), "group_id", id);
            if (group != null) {
                rename(group, "group_name", c.body());
            } else {
                rename(corpTag(corp, id)[1], "name", c.body());
            }
            return ok();
        });
        on("/cgi-bin/externalcontact/del_corp_tag", c -> {
            JSONObject corp = corp(c);
            List<String> tagIds = c.body().containsKey("tag_id") ? c.body().getJSONArray("tag_id").toJavaList(String.class) : List.of();
            List<String> groupIds = c.body().containsKey("group_id") ? c.body().getJSONArray("group_id").toJavaList(String.class) : List.of();
            if (tagIds.isEmpty() && groupIds.isEmpty()) {
                throw error(40097, "invalid args: tag_id and group_id both empty");
            }
            List<JSONObject> groups = new ArrayList<>();
            for (String id : groupIds) {
                JSONObject group = find(corp.getJSONArray("corp_tags"), "group_id", id);
                if (group == null) {
                    throw error(40068, "invalid tagid: " + id);
                }
                groups.add(group);
            }
            List<String> removed = new ArrayList<>(tagIds);
            for (String id : tagIds) {
                JSONObject[] found = corpTag(corp, id);
                found[0].getJSONArray("tag").remove(found[1]);
                if (found[0].getJSONArray("tag").isEmpty()) {
                    groups.add(found[0]);
                }
            }
            for (JSONObject group : groups) {
                list(group, "tag").forEach(t -> removed.add(((JSONObject) t).getString("id")));
                corp.getJSONArray("corp_tags").remove(group);
            }
            list(corp, "customers").forEach(cu -> list((JSONObject) cu, "follow_user").forEach(f -> list((JSONObject) f, "tag_ids").removeAll(removed)));
            return ok();
        });

        // group chats
        on("/cgi-bin/externalcontact/groupchat/list", c -> {
            JSONArray chats = list(corp(c), "group_chats");
            int from = c.body().getString("cursor") == null || c.body().getString("cursor").isEmpty() ? 0 : c.body().getIntValue("cursor");
            int limit = c.body().getIntValue("limit") > 0 ? c.body().getIntValue("limit") : 100;
            JSONArray page = new JSONArray();
            for (int i = from; i < chats.size() && i < from + limit; i++) {
                // Every chat is reported with status 0 in this stub, and owner_filter and
                // status_filter in the body are ignored, while WeCom filters by them and reports
                // chats awaiting or under hand-over with other statuses.
                page.add(new JSONObject(true).fluentPut("chat_id", chats.getJSONObject(i).get("chat_id")).fluentPut("status", 0));
            }
            return ok().fluentPut("group_chat_list", page).fluentPut("next_cursor", from + limit < chats.size() ? String.valueOf(from + limit) : "");
        });
        on("/cgi-bin/externalcontact/groupchat/get", c -> ok().fluentPut("group_chat", chat(corp(c), c.body().getString("chat_id"))));
        // stand-in only (what members and customers do in WeCom): the body replaces the element of
        // the corp's list (e.g. group_chats) whose key (e.g. chat_id) it shares, or is added
        WechatStandIn.on("/stand-in/corp/put", c -> {
            JSONArray items = list(corp(c.need("corpid")), c.need("list"));
            JSONObject old = find(items, c.need("key"), c.body().get(c.q("key")));
            if (old != null) {
                items.set(items.indexOf(old), c.body());
            } else {
                items.add(c.body());
            }
            return ok();
        });
        on("/cgi-bin/externalcontact/groupchat/transfer", c -> {
            JSONObject corp = corp(c);
            String owner = user(corp, c.body().getString("new_owner")).getString("userid");
            JSONArray failed = new JSONArray();
            for (Object id : list(c.body(), "chat_id_list")) {
                JSONObject chat = find(corp.getJSONArray("group_chats"), "chat_id", id);
                if (chat == null) {
                    failed.add(new JSONObject(true).fluentPut("chat_id", id).fluentPut("errcode", 40050).fluentPut("errmsg", "invalid chatid"));
                    continue;
                }
                transferred(corp, "group_chat", String.valueOf(id), chat.getString("owner"), owner);
                chat.put("owner", owner);
            }
            return ok().fluentPut("failed_chat_list", failed);
        });
        on("/cgi-bin/externalcontact/resigned/transfer_customer", c -> {
            JSONObject corp = corp(c);
            String handover = c.body().getString("handover_userid");
            String takeover = user(corp, c.body().getString("takeover_userid")).getString("userid");
            JSONArray results = new JSONArray();
            for (Object id : list(c.body(), "external_userid")) {
                JSONObject customer = find(corp.getJSONArray("customers"), "external_userid", id);
                JSONObject follow = customer == null ? null : find(list(customer, "follow_user"), "userid", handover);
                if (follow == null) {
                    results.add(new JSONObject(true).fluentPut("external_userid", id).fluentPut("errcode", 84061));
                    continue;
                }
                if (find(customer.getJSONArray("follow_user"), "userid", takeover) != null) {
                    customer.getJSONArray("follow_user").remove(follow);
                } else {
                    follow.put("userid", takeover);
                }
                transferred(corp, "customer", String.valueOf(id), handover, takeover);
                results.add(new JSONObject(true).fluentPut("external_userid", id).fluentPut("errcode", 0));
            }
            return ok().fluentPut("customer", results);
        });

        // statistics
        on("/cgi-bin/externalcontact/get_user_behavior_data", c -> behavior(corp(c), c));
    }

    private static void on(String path, Function<Call, Object> handler) {
        WechatStandIn.on("/qyapi" + path, handler);
    }

    // ---- lookups -----------------------------------------------------------------------------

    private static JSONObject corp(String corpid) {
        JSONObject corp = find(state().getJSONArray("corps"), "corpid", corpid);
        if (corp == null) {
            throw error(40013, "invalid corpid");
        }
        return corp;
    }

    /** The corp whose token the call carries. */
    private static JSONObject corp(Call c) {
        return corp(check(c.q("access_token"), "q").split("/")[0]);
    }

    private static JSONObject agent(JSONObject corp, Call c) {
        return find(corp.getJSONArray("agents"), "agentid", check(c.q("access_token"), "q").split("/")[1]);
    }

    private static JSONObject corpToken(JSONObject corp, JSONObject agent) {
        return ok().fluentPut("access_token", issue("q", corp.getString("corpid") + "/" + agent.getString("agentid"), 7200)).fluentPut("expires_in", 7200);
    }

    private static JSONObject dept(JSONObject corp, String id) {
        JSONObject dept = find(corp.getJSONArray("departments"), "id", id);
        if (dept == null) {
            throw error(60123, "invalid party id " + id);
        }
        return dept;
    }

    /** The departments given and all below them. */
    private static Set<Long> below(JSONObject corp, List<Long> roots) {
        Set<Long> ids = new LinkedHashSet<>(roots);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Object d : list(corp, "departments")) {
                JSONObject department = (JSONObject) d;
                grew |= ids.contains(department.getLong("parentid")) && ids.add(department.getLong("id"));
            }
        }
        return ids;
    }

    private static Set<Long> visibleDepts(JSONObject corp, Call c) {
        return below(corp, list(agent(corp, c), "allow_partys").toJavaList(Long.class));
    }

    private static JSONObject user(JSONObject corp, String userid) {
        JSONObject user = find(corp.getJSONArray("users"), "userid", userid);
        if (user == null) {
            throw error(60111, "userid not found");
        }
        return user;
    }

    private static String openid(JSONObject corp, String userid) {
        byte[] hash = WechatStandIn.sha256((corp.getString("corpid") + "/" + userid).getBytes(StandardCharsets.UTF_8));
        return "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(hash).substring(0, 27);
    }

    private static JSONObject customer(JSONObject corp, String externalUserid) {
        JSONObject customer = find(corp.getJSONArray("customers"), "external_userid", externalUserid);
        if (customer == null) {
            throw error(84061, "not external contact");
        }
        return customer;
    }

    /** {group, tag} of an enterprise tag id; 40068 when unknown. */
    private static JSONObject[] corpTag(JSONObject corp, String id) {
        for (Object g : list(corp, "corp_tags")) {
            JSONObject tag = find(list((JSONObject) g, "tag"), "id", id);
            if (tag != null) {
                return new JSONObject[] {(JSONObject) g, tag};
            }
        }
        throw error(40068, "invalid tagid: " + id);
    }

    private static void rename(JSONObject o, String nameKey, JSONObject body) {
        if (body.getString("name") != null && !body.getString("name").isEmpty()) {
            o.put(nameKey, body.getString("name"));
        }
        if (body.get("order") != null) {
            o.put("order", body.getLong("order"));
        }
    }

    private static JSONObject chat(JSONObject corp, String chatId) {
        JSONObject chat = find(corp.getJSONArray("group_chats"), "chat_id", chatId);
        if (chat == null) {
            throw error(40050, "invalid chatid");
        }
        return chat;
    }

    private static void transferred(JSONObject corp, String type, String id, String handover, String takeover) {
        list(corp, "transfers").add(new JSONObject(true).fluentPut("type", type).fluentPut("id", id)
                .fluentPut("handover_userid", handover).fluentPut("takeover_userid", takeover).fluentPut("time", now()));
    }

    /**
     * Statistics per day from start_time to end_time, over the members named and the members of
     * the departments named (which the token's agent must see): from the corp's "conversations"
     * (userid, external_userid, from "customer" or "user", seconds_ago before the stand-in
     * started) and the follow members' createtime. A chat is a member and customer talking that
     * day; it is answered when the member wrote after the customer's first message, and the reply
     * time is the minutes in between.
     */
    private static JSONObject behavior(JSONObject corp, Call c) {
        Set<String> users = new LinkedHashSet<>();
        for (Object u : list(c.body(), "userid")) {
            users.add(user(corp, String.valueOf(u)).getString("userid"));
        }
        List<Long> parties = list(c.body(), "partyid").toJavaList(Long.class);
        Set<Long> visible = visibleDepts(corp, c);
        for (Long party : parties) {
            if (!visible.contains(dept(corp, String.valueOf(party)).getLong("id"))) {
                throw error(60011, "no privilege to access/modify contact/party/agent");
            }
        }
        Set<Long> depts = below(corp, parties);
        list(corp, "users").stream().map(u -> (JSONObject) u)
                .filter(u -> list(u, "department").stream().anyMatch(d -> depts.contains(((Number) d).longValue())))
                .forEach(u -> users.add(u.getString("userid")));
        JSONArray data = new JSONArray();
        for (long day = c.body().getLongValue("start_time"); day <= c.body().getLongValue("end_time"); day += 86400) {
            int chats = 0, started = 0, replied = 0, messages = 0, contacts = 0;
            long replyMinutes = 0;
            for (String userid : users) {
                for (Object cu : list(corp, "customers")) {
                    String external = ((JSONObject) cu).getString("external_userid");
                    JSONObject follow = find(list((JSONObject) cu, "follow_user"), "userid", userid);
                    contacts += follow != null && follow.getLongValue("createtime") >= day && follow.getLongValue("createtime") < day + 86400 ? 1 : 0;
                    long first = -1, customerFirst = -1;
                    for (Object m : list(corp, "conversations")) {
                        JSONObject msg = (JSONObject) m;
                        long time = WechatStandIn.started() - msg.getLongValue("seconds_ago");
                        if (!userid.equals(msg.getString("userid")) || !external.equals(msg.getString("external_userid")) || time < day || time >= day + 86400) {
                            continue;
                        }
                        boolean fromUser = "user".equals(msg.getString("from"));
                        messages += fromUser ? 1 : 0;
                        first = first < 0 || time < first ? time : first;
                        customerFirst = !fromUser && (customerFirst < 0 || time < customerFirst) ? time : customerFirst;
                    }
                    if (first >= 0) {
                        chats++;
                    }
                    if (customerFirst >= 0 && customerFirst == first) {
                        started++;
                        long answer = -1;
                        for (Object m : list(corp, "conversations")) {
                            JSONObject msg = (JSONObject) m;
                            long time = WechatStandIn.started() - msg.getLongValue("seconds_ago");
                            if (userid.equals(msg.getString("userid")) && external.equals(msg.getString("external_userid")) && "user".equals(msg.getString("from"))
                                    && time > customerFirst && time < day + 86400 && (answer < 0 || time < answer)) {
                                answer = time;
                            }
                        }
                        if (answer >= 0) {
                            replied++;
                            replyMinutes += (answer - customerFirst) / 60;
                        }
                    }
                }
            }
            data.add(new JSONObject(true).fluentPut("stat_time", day).fluentPut("chat_cnt", chats).fluentPut("message_cnt", messages)
                    .fluentPut("reply_percentage", started == 0 ? 0.0 : Math.round(replied * 10000.0 / started) / 100.0)
                    .fluentPut("avg_reply_time", replied == 0 ? 0 : (int) (replyMinutes / replied)).fluentPut("negative_feedback_cnt", 0)
                    .fluentPut("new_contact_cnt", contacts));
        }
        return ok().fluentPut("behavior_data", data);
    }
}
