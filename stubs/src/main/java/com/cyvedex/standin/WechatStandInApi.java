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
import static com.cyvedex.standin.WechatStandIn.on;
import static com.cyvedex.standin.WechatStandIn.ok;
import static com.cyvedex.standin.WechatStandIn.risky;
import static com.cyvedex.standin.WechatStandIn.seq;
import static com.cyvedex.standin.WechatStandIn.state;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.standin.WechatStandIn.Call;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The WeChat APIs of the stand-in: app tokens, the third-party platform (tokens, authorisation,
 * authorizer info, code templates), open-platform accounts, template and subscribe messages,
 * media, content security, and mini-program code, audit, release and settings. Apps (official
 * accounts and mini programs) are the seed's "apps"; an app with MiniProgramInfo is a mini
 * program. App APIs take the app's own token (cgi-bin/token) or its authorizer token.
 */
final class WechatStandInApi {

    private static final List<String> INFO = Arrays.asList("nick_name", "head_img", "service_type_info", "verify_type_info",
            "user_name", "principal_name", "alias", "qrcode_url", "MiniProgramInfo");
    private static final List<String> DOMAINS = Arrays.asList("requestdomain", "wsrequestdomain", "uploaddomain", "downloaddomain");

    private WechatStandInApi() {
    }

    static void register() {
        on("/cgi-bin/token", c -> {
            if (!"client_credential".equals(c.q("grant_type"))) {
                throw error(40002, "invalid grant_type");
            }
            JSONObject app = app(c.q("appid"));
            secret(app, c.q("secret"));
            // Each access_token issued here stays valid for its full 7200 seconds however many
            // more are fetched, unlike WeChat, where fetching a new one makes the previous one
            // stop working after a short overlap.
            return token("access_token", issue("a", app.getString("appid"), 7200));
        });

        // third-party platform
        on("/cgi-bin/component/api_component_token", c -> {
            JSONObject component = component(c.body().getString("component_appid"));
            secret(component, c.body().getString("component_appsecret"));
            String ticket = c.body().getString("component_verify_ticket");
            try {
                if (!component.getString("appid").equals(check(ticket, "t"))) {
                    throw error(61006, "component ticket is invalid");
                }
            } catch (WechatStandIn.ApiError e) {
                throw error(61006, "component ticket is invalid");
            }
            return token("component_access_token", issue("c", component.getString("appid"), 7200));
        });
        on("/cgi-bin/component/api_create_preauthcode", c -> {
            return new JSONObject(true).fluentPut("pre_auth_code", issue("p", component(c).getString("appid"), 1800)).fluentPut("expires_in", 1800);
        });
        // the authorisation page: the stand-in's account choice is authorizer_appid, else the first app auth_type allows
        on("/cgi-bin/componentloginpage", c -> {
            component(c.need("component_appid"));
            try {
                check(c.need("pre_auth_code"), "p");
            } catch (WechatStandIn.ApiError e) {
                throw error(61011, "invalid pre_auth_code");
            }
            JSONObject app = c.q("authorizer_appid") != null ? app(c.q("authorizer_appid")) : null;
            for (int i = 0; app == null && i < state().getJSONArray("apps").size(); i++) {
                JSONObject candidate = state().getJSONArray("apps").getJSONObject(i);
                boolean mini = candidate.containsKey("MiniProgramInfo");
                if (!("1".equals(c.q("auth_type")) && mini) && !("2".equals(c.q("auth_type")) && !mini)) {
                    app = candidate;
                }
            }
            if (app == null) {
                throw error(40097, "invalid args: no account of auth_type " + c.q("auth_type"));
            }
            app.put("authorized", true);
            String redirect = c.need("redirect_uri");
            // The answer is an immediate redirect carrying the auth code. WeChat's authorisation
            // page instead waits for an administrator of the account to scan it and confirm before
            // it redirects.
            return URI.create(redirect + (redirect.contains("?") ? "&" : "?") + "auth_code="
                    + URLEncoder.encode(issue("u", app.getString("appid"), 600), StandardCharsets.UTF_8) + "&expires_in=600");
        });
        on("/cgi-bin/component/api_query_auth", c -> {
            component(c);
            String appid;
            try {
                appid = check(c.body().getString("authorization_code"), "u");
            } catch (WechatStandIn.ApiError e) {
                throw error(61010, "code is expired or invalid");
            }
            JSONObject info = authorizerToken(appid, issue("r", appid, 0));
            info.put("authorizer_appid", appid);
            // func_info is always an empty list here, both in this answer and in
            // api_get_authorizer_info, whereas WeChat lists the permission sets the account
            // granted to the component.
            info.put("func_info", new JSONArray());
            return new JSONObject().fluentPut("authorization_info", info);
        });
        on("/cgi-bin/component/api_authorizer_token", c -> {
            component(c);
            JSONObject app = app(c.body().getString("authorizer_appid"));
            String refresh = c.body().getString("authorizer_refresh_token");
            if (Boolean.FALSE.equals(app.getBoolean("authorized"))) {
                throw error(61003, "component is not authorized by this account");
            }
            try {
                if (!app.getString("appid").equals(check(refresh, "r"))) {
                    throw error(61023, "refresh_token is invalid");
                }
            } catch (WechatStandIn.ApiError e) {
                throw error(61023, "refresh_token is invalid");
            }
            return authorizerToken(app.getString("appid"), refresh);
        });
        on("/cgi-bin/component/api_get_authorizer_info", c -> {
            component(c);
            JSONObject app = app(c.body().getString("authorizer_appid"));
            JSONObject info = new JSONObject(true);
            INFO.stream().filter(app::containsKey).forEach(k -> info.put(k, app.get(k)));
            JSONObject authorization = new JSONObject().fluentPut("authorizer_appid", app.getString("appid")).fluentPut("func_info", new JSONArray());
            return new JSONObject().fluentPut("authorizer_info", info).fluentPut("authorization_info", authorization);
        });
        on("/wxa/gettemplatedraftlist", c -> ok().fluentPut("draft_list", list(component(c), "drafts")));
        on("/wxa/gettemplatelist", c -> ok().fluentPut("template_list", list(component(c), "templates")));
        on("/wxa/addtotemplate", c -> {
            JSONObject component = component(c);
            JSONObject draft = find(component.getJSONArray("drafts"), "draft_id", c.body().getString("draft_id"));
            if (draft == null) {
                throw error(85064, "template not found: draft " + c.body().getString("draft_id"));
            }
            JSONObject template = new JSONObject(true).fluentPut("template_id", seq()).fluentPut("create_time", now());
            Arrays.asList("draft_id", "user_version", "user_desc", "pages").forEach(k -> template.put(k, draft.get(k)));
            list(component, "templates").add(template);
            return ok();
        });
        on("/wxa/deletetemplate", c -> {
            JSONObject component = component(c);
            if (!list(component, "templates").remove(find(component.getJSONArray("templates"), "template_id", c.body().getString("template_id")))) {
                throw error(85064, "template not found");
            }
            return ok();
        });

        // open platform
        on("/cgi-bin/open/create", c -> {
            JSONObject app = self(c);
            if (app.containsKey("open_appid")) {
                throw error(89000, "account has bound open");
            }
            String openAppId = "wxo" + seq();
            list(state(), "open_accounts").add(openAppId);
            app.put("open_appid", openAppId);
            return ok().fluentPut("open_appid", openAppId);
        });
        on("/cgi-bin/open/get", c -> {
            JSONObject app = self(c);
            if (!app.containsKey("open_appid")) {
                throw error(89002, "open not exists");
            }
            return ok().fluentPut("open_appid", app.getString("open_appid"));
        });
        on("/cgi-bin/open/bind", c -> {
            JSONObject app = self(c);
            if (app.containsKey("open_appid")) {
                throw error(89000, "account has bound open");
            }
            if (!list(state(), "open_accounts").contains(c.body().getString("open_appid"))) {
                throw error(89002, "open not exists");
            }
            app.put("open_appid", c.body().getString("open_appid"));
            return ok();
        });

        // messages, kept for the read-back
        on("/cgi-bin/message/template/send", c -> send(c, false, "template"));
        on("/cgi-bin/message/wxopen/template/send", c -> {
            if (c.body().getString("form_id") == null || c.body().getString("form_id").isEmpty()) {
                throw error(41028, "invalid form_id");
            }
            return send(c, true, "wxopen_template");
        });
        on("/cgi-bin/message/subscribe/send", c -> send(c, true, "subscribe"));

        // media
        on("/cgi-bin/media/upload", c -> upload(c, caller(c).getString("appid")));
        on("/cgi-bin/media/get", c -> {
            JSONObject meta = find(state().getJSONArray("media"), "media_id", c.q("media_id"));
            if (meta == null || !meta.getString("owner").equals(caller(c).getString("appid"))) {
                throw error(40007, "invalid media_id");
            }
            return WechatStandIn.media().get(meta.getString("media_id"));
        });

        // content security
        on("/wxa/msg_sec_check", c -> {
            mini(c);
            // Content is judged only by whether it contains a word of the seed's words list.
            // WeChat uses its own content analysis instead.
            if (risky(c.body().getString("content")) != null) {
                throw error(87014, "risky content");
            }
            return ok();
        });

        // mini-program code, audit and release
        on("/wxa/commit", c -> {
            JSONObject app = mini(c);
            JSONObject body = c.body();
            JSONObject template = find(state().getJSONObject("component").getJSONArray("templates"), "template_id", body.getString("template_id"));
            if (template == null) {
                throw error(85064, "template not found");
            }
            if (body.getString("ext_json") != null && !body.getString("ext_json").isEmpty() && !JSON.isValidObject(body.getString("ext_json"))) {
                throw error(85017, "invalid ext_json");
            }
            app.put("code", new JSONObject(true).fluentPut("template_id", template.get("template_id")).fluentPut("ext_json", body.get("ext_json"))
                    .fluentPut("user_version", body.get("user_version")).fluentPut("user_desc", body.get("user_desc"))
                    .fluentPut("pages", template.get("pages")).fluentPut("commit_time", now()));
            return ok();
        });
        on("/wxa/get_page", c -> ok().fluentPut("page_list", code(mini(c)).get("pages")));
        on("/wxa/get_qrcode", c -> {
            JSONObject app = mini(c);
            return qrcode(app.getString("appid") + "|" + code(app).getString("user_version") + "|" + c.q("path"));
        });
        on("/wxa/getwxacodeunlimit", c -> {
            JSONObject app = mini(c);
            return qrcode(app.getString("appid") + "|" + c.body().getString("scene") + "|" + c.body().getString("page"));
        });
        on("/wxa/submit_audit", c -> {
            JSONObject app = mini(c);
            JSONObject code = code(app);
            JSONObject last = latest(app);
            if (last != null && last.getIntValue("status") == 2) {
                throw error(85009, "already has an auditing version");
            }
            JSONObject audit = new JSONObject(true).fluentPut("auditid", seq()).fluentPut("status", 2).fluentPut("submit_audit_time", now());
            code.forEach(audit::put);
            Arrays.asList("item_list", "feedback_info", "feedback_stuff").forEach(k -> audit.put(k, c.body().get(k)));
            list(app, "audits").add(audit);
            return ok().fluentPut("auditid", audit.get("auditid"));
        });
        on("/wxa/get_auditstatus", c -> {
            JSONObject audit = audit(mini(c), c.body().getString("auditid"));
            return ok().fluentPut("status", audit.get("status")).fluentPut("reason", audit.get("reason")).fluentPut("screenshot", "");
        });
        on("/wxa/get_latest_auditstatus", c -> {
            JSONObject audit = latest(mini(c));
            if (audit == null) {
                throw error(85012, "invalid audit id: no audit");
            }
            JSONObject answer = ok();
            Arrays.asList("auditid", "status", "reason", "user_version", "user_desc", "submit_audit_time").forEach(k -> answer.put(k, audit.get(k)));
            return answer;
        });
        on("/wxa/undocodeaudit", c -> {
            JSONObject audit = latest(mini(c));
            if (audit == null || audit.getIntValue("status") != 2) {
                throw error(87013, "no auditing version to undo");
            }
            audit.put("status", 3);
            return ok();
        });
        on("/wxa/speedupaudit", c -> {
            JSONObject app = mini(c);
            JSONObject audit = audit(app, c.body().getString("auditid"));
            if (audit.getIntValue("status") != 2) {
                throw error(85012, "invalid audit id: not auditing");
            }
            if (speedupRest(app) <= 0) {
                throw error(85066, "speedup audit quota used up");
            }
            app.put("speedups", app.getIntValue("speedups") + 1);
            audit.put("speedup", true);
            return ok();
        });
        on("/wxa/queryquota", c -> {
            JSONObject app = mini(c);
            int limit = state().getJSONObject("component").getIntValue("audit_quota");
            // rest counts every audit the app has ever submitted and never resets. submit_audit
            // does not check it, so it can fall below zero. On WeChat the audit quota is monthly.
            return ok().fluentPut("rest", limit - list(app, "audits").size()).fluentPut("limit", limit)
                    .fluentPut("speedup_rest", speedupRest(app)).fluentPut("speedup_limit", state().getJSONObject("component").getIntValue("speedup_quota"));
        });
        on("/wxa/release", c -> {
            JSONObject app = mini(c);
            JSONObject audit = latest(app);
            if (audit == null || audit.getBooleanValue("released")) {
                throw error(85019, "no audited version to release");
            }
            if (audit.getIntValue("status") != 0) {
                throw error(85020, "audit status is not passed");
            }
            if (app.containsKey("release")) {
                list(app, "releases").add(app.get("release"));
            }
            audit.put("released", true);
            app.put("release", new JSONObject(true).fluentPut("auditid", audit.get("auditid")).fluentPut("user_version", audit.get("user_version"))
                    .fluentPut("user_desc", audit.get("user_desc")).fluentPut("release_time", now()));
            return ok();
        });
        on("/wxa/revertcoderelease", c -> {
            JSONObject app = mini(c);
            JSONArray releases = list(app, "releases");
            if (releases.isEmpty()) {
                throw error(87012, "no previous release to revert to");
            }
            app.put("release", releases.remove(releases.size() - 1));
            return ok();
        });

        // mini-program settings
        on("/wxa/modify_domain", c -> {
            JSONObject app = mini(c);
            JSONObject domain = app.containsKey("domain") ? app.getJSONObject("domain") : new JSONObject(true);
            String action = c.body().getString("action");
            if (!Arrays.asList("get", "add", "delete", "set").contains(action)) {
                throw error(40097, "invalid args: action");
            }
            for (String k : DOMAINS) {
                JSONArray current = list(domain, k);
                List<String> given = c.body().containsKey(k) ? c.body().getJSONArray(k).toJavaList(String.class) : List.of();
                if ("set".equals(action)) {
                    current.clear();
                }
                if ("delete".equals(action)) {
                    current.removeAll(given);
                } else if (!"get".equals(action)) {
                    // Any string is accepted as a domain. WeChat checks each domain, for example
                    // its scheme, and rejects those that fail.
                    given.stream().filter(d -> !current.contains(d)).forEach(current::add);
                }
            }
            app.put("domain", domain);
            JSONObject answer = ok();
            answer.putAll(domain);
            return answer;
        });
        on("/wxa/bind_tester", c -> {
            JSONObject app = mini(c);
            String wechatid = c.body().getString("wechatid");
            if (find(app.getJSONArray("testers"), "wechatid", wechatid) != null) {
                throw error(85004, "the wechatid is already bound");
            }
            String userstr = WechatStandIn.hex(WechatStandIn.sha256((app.getString("appid") + "|" + wechatid).getBytes(StandardCharsets.UTF_8)));
            list(app, "testers").add(new JSONObject(true).fluentPut("wechatid", wechatid).fluentPut("userstr", userstr));
            return ok().fluentPut("userstr", userstr);
        });
        on("/wxa/unbind_tester", c -> {
            JSONObject app = mini(c);
            JSONObject tester = find(app.getJSONArray("testers"), "userstr", c.body().getString("userstr"));
            tester = tester != null ? tester : find(app.getJSONArray("testers"), "wechatid", c.body().getString("wechatid"));
            if (tester == null) {
                throw error(85002, "the tester is not bound");
            }
            list(app, "testers").remove(tester);
            return ok();
        });
        on("/wxa/memberauth", c -> {
            JSONArray members = new JSONArray();
            list(mini(c), "testers").forEach(t -> members.add(new JSONObject().fluentPut("userstr", ((JSONObject) t).get("userstr"))));
            return ok().fluentPut("members", members);
        });
        on("/cgi-bin/wxopen/setweappsupportversion", c -> {
            mini(c).put("support_version", c.body().getString("version"));
            return ok();
        });
        on("/cgi-bin/wxopen/getallcategories", c -> {
            mini(c);
            return ok().fluentPut("categories_list", new JSONObject().fluentPut("categories", state().getJSONObject("component").get("categories")));
        });
        on("/cgi-bin/wxopen/getcategory", c -> {
            JSONArray categories = list(mini(c), "categories");
            return ok().fluentPut("categories", categories).fluentPut("limit", 5).fluentPut("quota", 5 - categories.size()).fluentPut("category_limit", 5);
        });
        on("/cgi-bin/wxopen/addcategory", c -> {
            JSONObject app = mini(c);
            JSONArray given = c.body().getJSONArray("categories");
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject category = given.getJSONObject(i);
                JSONObject known = null;
                for (Object o : state().getJSONObject("component").getJSONArray("categories")) {
                    JSONObject candidate = (JSONObject) o;
                    known = candidate.getString("first").equals(category.getString("first")) && candidate.getString("second").equals(category.getString("second")) ? candidate : known;
                }
                if (known == null) {
                    throw error(40097, "invalid args: category " + category.getString("first") + "/" + category.getString("second"));
                }
                if (!list(app, "categories").contains(known)) {
                    if (app.getJSONArray("categories").size() >= 5) {
                        throw error(85055, "category quota used up");
                    }
                    // The category can be used at once. On WeChat, categories that need
                    // qualifications are reviewed before they take effect.
                    app.getJSONArray("categories").add(known);
                }
            }
            return ok();
        });
        on("/wxa/plugin", c -> {
            JSONObject app = mini(c);
            String action = c.body().getString("action");
            String pluginAppId = c.body().getString("plugin_appid");
            JSONArray plugins = list(app, "plugins");
            if ("list".equals(action)) {
                return ok().fluentPut("plugin_list", plugins);
            }
            JSONObject plugin = find(plugins, "appid", pluginAppId);
            if ("apply".equals(action)) {
                JSONObject known = find(state().getJSONObject("component").getJSONArray("plugins"), "appid", pluginAppId);
                if (known == null) {
                    throw error(89236, "plugin not found: " + pluginAppId);
                }
                if (plugin == null) {
                    plugins.add(new JSONObject(true).fluentPut("appid", pluginAppId).fluentPut("status", 2)
                            .fluentPut("nickname", known.get("nickname")).fluentPut("headimgurl", known.get("headimgurl")));
                }
                return ok();
            }
            if (plugin == null) {
                throw error(89236, "plugin not applied: " + pluginAppId);
            }
            if ("unbind".equals(action)) {
                plugins.remove(plugin);
            } else if ("update".equals(action)) {
                plugin.put("version", c.body().getString("user_version"));
            } else {
                throw error(40097, "invalid args: action");
            }
            return ok();
        });
    }

    // ---- lookups -----------------------------------------------------------------------------

    static JSONObject app(String appid) {
        JSONObject app = find(state().getJSONArray("apps"), "appid", appid);
        if (app == null) {
            throw error(40013, "invalid appid");
        }
        return app;
    }

    private static void secret(JSONObject owner, String secret) {
        if (secret == null || secret.isEmpty()) {
            throw error(41004, "appsecret missing");
        }
        if (!secret.equals(owner.getString("secret"))) {
            throw error(40125, "invalid appsecret");
        }
    }

    private static JSONObject component(String appid) {
        JSONObject component = state().getJSONObject("component");
        if (!component.getString("appid").equals(appid)) {
            throw error(40013, "invalid appid");
        }
        return component;
    }

    /** The component whose token the call carries; a body component_appid must be it. */
    private static JSONObject component(Call c) {
        String token = c.q("component_access_token") != null ? c.q("component_access_token") : c.q("access_token");
        JSONObject component = component(check(token, "c"));
        String named = c.body().getString("component_appid");
        if (named != null && !named.equals(component.getString("appid"))) {
            throw error(40013, "invalid appid");
        }
        return component;
    }

    /** The app whose token (own or authorizer) the call carries. */
    static JSONObject caller(Call c) {
        return app(check(c.q("access_token"), "az"));
    }

    /** The caller, which must be the app the body names. */
    private static JSONObject self(Call c) {
        JSONObject app = caller(c);
        if (!app.getString("appid").equals(c.body().getString("appid"))) {
            throw error(40013, "invalid appid");
        }
        return app;
    }

    private static JSONObject mini(Call c) {
        JSONObject app = caller(c);
        if (!app.containsKey("MiniProgramInfo")) {
            throw error(48001, "api unauthorized: not a mini program");
        }
        return app;
    }

    private static JSONObject token(String name, String token) {
        return new JSONObject(true).fluentPut(name, token).fluentPut("expires_in", 7200);
    }

    private static JSONObject authorizerToken(String appid, String refresh) {
        return new JSONObject(true).fluentPut("authorizer_access_token", issue("z", appid, 7200)).fluentPut("expires_in", 7200)
                .fluentPut("authorizer_refresh_token", refresh);
    }

    private static JSONObject send(Call c, boolean miniProgram, String type) {
        JSONObject app = caller(c);
        if (app.containsKey("MiniProgramInfo") != miniProgram) {
            throw error(48001, "api unauthorized");
        }
        JSONObject body = c.body();
        if (!list(app, "fans").contains(body.getString("touser"))) {
            throw error(40003, "invalid openid");
        }
        if (!list(app, "templates").contains(body.getString("template_id"))) {
            throw error(40037, "invalid template_id");
        }
        long msgid = seq();
        JSONObject message = new JSONObject(true).fluentPut("type", type).fluentPut("appid", app.getString("appid")).fluentPut("msgid", msgid);
        message.putAll(body);
        keep(message);
        return ok().fluentPut("msgid", msgid);
    }

    /** Stores an uploaded file for its owner (appid or corpid). */
    static JSONObject upload(Call c, String owner) {
        String type = c.need("type");
        if (!Arrays.asList("image", "voice", "video", "thumb", "file").contains(type)) {
            throw error(40004, "invalid media type");
        }
        // No size or format limit is checked on the file, unlike WeChat, which rejects oversized
        // media or media in a format it does not accept for the type.
        Object[] file = c.file();
        if (((byte[]) file[1]).length == 0) {
            throw error(44001, "empty media data");
        }
        String mediaId = "media" + seq();
        // The bytes are held only in this JVM's memory, never expire and are gone after a restart.
        // WeChat keeps temporary media for three days.
        WechatStandIn.media().put(mediaId, (byte[]) file[1]);
        JSONObject meta = new JSONObject(true).fluentPut("media_id", mediaId).fluentPut("type", type).fluentPut("owner", owner)
                .fluentPut("name", file[0]).fluentPut("size", ((byte[]) file[1]).length).fluentPut("created_at", now());
        list(state(), "media").add(meta);
        return ok().fluentPut("type", type).fluentPut("media_id", mediaId).fluentPut("created_at", meta.get("created_at"));
    }

    private static JSONObject code(JSONObject app) {
        if (!app.containsKey("code")) {
            throw error(85086, "must commit code first");
        }
        return app.getJSONObject("code");
    }

    private static JSONObject audit(JSONObject app, String auditid) {
        JSONObject audit = find(app.getJSONArray("audits"), "auditid", auditid);
        if (audit == null) {
            throw error(85012, "invalid audit id");
        }
        return settle(audit);
    }

    private static JSONObject latest(JSONObject app) {
        JSONArray audits = list(app, "audits");
        return audits.isEmpty() ? null : settle(audits.getJSONObject(audits.size() - 1));
    }

    private static int speedupRest(JSONObject app) {
        return state().getJSONObject("component").getIntValue("speedup_quota") - app.getIntValue("speedups");
    }

    /**
     * An audit is decided audit_seconds after submission (at once when sped up): rejected when
     * the code or audit items hold a word of the content-security list, else passed.
     */
    private static JSONObject settle(JSONObject audit) {
        long due = audit.getLongValue("submit_audit_time") + state().getJSONObject("component").getLongValue("audit_seconds");
        if (audit.getIntValue("status") == 2 && (audit.getBooleanValue("speedup") || now() >= due)) {
            String word = risky(audit.toJSONString());
            audit.put("status", word == null ? 0 : 1);
            if (word != null) {
                audit.put("reason", "小程序内容含有违规信息：" + word);
            }
        }
        return audit;
    }

    /** A 21x21-module JPEG drawn from the hash of the text: not a readable QR code, but a real image of it. */
    private static byte[] qrcode(String text) {
        byte[] bits = WechatStandIn.sha256(text.getBytes(StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
        for (int m = 0; m < 21 * 21; m++) {
            int rgb = (bits[m % 32] >> (m / 32 % 8) & 1) == 1 ? 0x000000 : 0xFFFFFF;
            for (int p = 0; p < 64; p++) {
                image.setRGB(m % 21 * 8 + p % 8, m / 21 * 8 + p / 8, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
