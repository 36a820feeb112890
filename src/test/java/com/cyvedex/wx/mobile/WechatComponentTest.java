/*
 * Drives the WeChat third-party platform flows against the server configured at wechat.api-url. A
 * random port is used so that server can call back into the app. authorise walks the browser path:
 * the login redirect, the admin's choice sent over real HTTP, and the callback whose redirect
 * marks success. push signs XML with the component token. The tests check the stored account,
 * platform notifications, binding to one open platform, copying into the tenant config and plugin
 * updates, each under its own random tenant.
 */
package com.cyvedex.wx.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;

import com.alibaba.fastjson.JSON;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wx.domain.WxApp;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J1-J5: the WeChat third-party platform. Accounts are authorised on the stand-in's authorisation
 * page; a real port lets the stand-in push its component_verify_ticket first.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WechatComponentTest {

    /**
     * Fixed WeChat app ids that the server authorises. They are shared across runs and tests,
     * which is why authorise deletes their rows first.
     */
    private static final String ACCOUNT = "wx-platform-account";
    private static final String MINI = "wx-platform-mini";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SimpleRedisTemplate redis;
    @Value("${wechat.api-url}")
    private String apiUrl;
    @Value("${wechat.component-token}")
    private String componentToken;
    @LocalServerPort
    private int port;

    /**
     * A new random tenant per test instance. JUnit creates one instance per test method by
     * default, so tests never share a tenant.
     */
    private final String tenant = UUID.randomUUID().toString();

    /**
     * j1 later reads wechat_subscribe_qrcode from this config row, so the row must exist before
     * authorising. INSERT IGNORE leaves an existing row untouched.
     */
    private void authorise(String wxAppId) throws Exception {
        // the tenant's WeChat config row belongs to the tenant module
        jdbc.update("INSERT IGNORE INTO app_wechat_config (app_id) VALUES (?)", tenant);
        authorise(wxAppId, tenant);
    }

    /** Login, the admin's choice on the platform's page, and the callback it sends the browser to. */
    private void authorise(String wxAppId, String appId) throws Exception {
        jdbc.update("DELETE FROM wx_app WHERE wx_app_id = ?", wxAppId); // an earlier run's authorisation
        // The login endpoint answers with a redirect to the platform's authorisation page. Its
        // host is rewritten to apiUrl so the request reaches the configured server, and
        // authorizer_appid stands for the admin's pick.
        String page = mvc.perform(get("/open/wx/login").param("appId", appId)).andReturn().getResponse().getRedirectedUrl();
        HttpResponse<Void> chosen = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                page.replace("https://mp.weixin.qq.com", apiUrl) + "&authorizer_appid=" + wxAppId)).build(), HttpResponse.BodyHandlers.discarding());
        // The server's reply redirects to the app's callback URL. That URL is replayed through
        // MockMvc and must end on the admin success page.
        mvc.perform(get(URI.create(chosen.headers().firstValue("Location").orElseThrow())))
                .andExpect(redirectedUrlPattern("http://*/admin/#/main/service/setting/AuthorizeSuccess"));
    }

    /** A platform push, signed with the component's message token. */
    private String push(String path, String xml) throws Exception {
        // The signature is the SHA-1 hex of token, timestamp and nonce, sorted as strings and then
        // joined. The sorted order counts, not the order they are declared in.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        String[] parts = {componentToken, timestamp, nonce};
        Arrays.sort(parts);
        String signature = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8)));
        // Returns the raw response body; the tests compare it with "success".
        return mvc.perform(post(path).param("timestamp", timestamp).param("nonce", nonce).param("signature", signature).content(xml))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void j1AuthorisesAnAccount() throws Exception {
        authorise(ACCOUNT);
        Map<String, Object> row = jdbc.queryForMap("SELECT name, qrcode_url, service_type, verify_type, status, authorizer_refresh_token"
                + " FROM wx_app WHERE wx_app_id = ? AND app_id = ?", ACCOUNT, tenant);
        assertEquals("授权服务号", row.get("name"));
        assertEquals(2, row.get("service_type"));
        assertEquals(0, row.get("verify_type"));
        assertEquals(1, row.get("status"));
        assertNotNull(row.get("authorizer_refresh_token"));
        // Authorisation also caches the app in Redis under the tenant id followed by 2_wxapp.
        assertEquals(ACCOUNT, redis.get(tenant + "2_wxapp", WxApp.class).getWxAppId());
        assertEquals("https://mp.weixin.qq.com/standin/pa-qrcode.jpg",
                jdbc.queryForObject("SELECT wechat_subscribe_qrcode FROM app_wechat_config WHERE app_id = ?", String.class, tenant));
        // a tenant the tenant module has written no config row for yet
        String bare = UUID.randomUUID().toString();
        // This call uses the two-argument authorise, which skips the INSERT IGNORE. The wx_app row
        // must still be written for a tenant that has no config row.
        authorise(ACCOUNT, bare);
        assertEquals("授权服务号", jdbc.queryForObject("SELECT name FROM wx_app WHERE wx_app_id = ? AND app_id = ?", String.class, ACCOUNT, bare));
    }

    @Test
    void j2ReceivesPlatformPushes() throws Exception {
        authorise(ACCOUNT);
        // The ticket the server pushed at startup is read and then removed. Pushing it again by
        // hand and finding it back proves that this push stored it.
        String key = "Component_ticket_wx-component";
        String ticket = redis.getString(key); // the stand-in's push at start; pushed again as every ten minutes
        redis.delete(key);
        assertEquals("success", push("/open/wx/receive", "<xml><AppId>wx-component</AppId><InfoType>component_verify_ticket</InfoType>"
                + "<ComponentVerifyTicket>" + ticket + "</ComponentVerifyTicket></xml>"));
        assertEquals(ticket, redis.getString(key));
        // A message pushed to an authorised account's own path is acknowledged with "success" as
        // well.
        assertEquals("success", push("/open/wx/receive/" + ACCOUNT, "<xml><MsgType>text</MsgType><Content>hi</Content></xml>"));
        assertEquals("success", push("/open/wx/receive", "<xml><AppId>wx-component</AppId><InfoType>unauthorized</InfoType>"
                + "<AuthorizerAppid>" + ACCOUNT + "</AuthorizerAppid></xml>"));
        // The unauthorized notice must set status 9 in the table and in the Redis entry keyed by
        // the WeChat app id.
        assertEquals(9, jdbc.queryForObject("SELECT status FROM wx_app WHERE wx_app_id = ?", Integer.class, ACCOUNT));
        assertEquals(9, redis.get(ACCOUNT, WxApp.class).getStatus());
    }

    @Test
    void j3BindsTheTenantsAppsToOneOpenPlatform() throws Exception {
        authorise(ACCOUNT);
        authorise(MINI);
        mvc.perform(get("/api/admin/v1/wxApp/page").header("appId", tenant)).andExpect(jsonPath("$.data.total").value(2));
        redis.delete("AccessToken_" + MINI); // lapsed: renewed through the platform with the refresh token
        mvc.perform(get("/api/admin/v1/wxApp/checkAppOpenPlatform").header("appId", tenant))
                .andExpect(jsonPath("$.data").value("授权的公众号及小程序已绑定开放平台，请继续操作下一步"));
        // The server's state endpoint lists each app with its open_appid. The account's value must
        // be the one distinct value across all of the tenant's rows.
        String state = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(apiUrl + "/stand-in/state")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        String openAppId = JSON.parseObject(state).getJSONArray("apps").stream().map(a -> (Map<?, ?>) a)
                .filter(a -> ACCOUNT.equals(a.get("appid"))).findFirst().orElseThrow().get("open_appid").toString();
        assertEquals(Arrays.asList(openAppId), jdbc.queryForList("SELECT DISTINCT wx_open_platform_id FROM wx_app WHERE app_id = ?", String.class, tenant));
        mvc.perform(get("/api/v1/wxApp/getName").header("appId", tenant).param("serviceType", "2")).andExpect(jsonPath("$.data").value("授权服务号"));
        // A tenant with no authorised apps gets code 91001 instead of the success message.
        mvc.perform(get("/api/admin/v1/wxApp/checkAppOpenPlatform").header("appId", UUID.randomUUID().toString()))
                .andExpect(jsonPath("$.code").value(91001));
    }

    @Test
    void j3RefusesWhileAnAppStaysUnbound() throws Exception {
        // the account still holds an open account WeChat no longer knows, so the mini program's bind fails
        String mini = "wx9d8c7b6a5f4e3d21";
        // This test builds its apps directly in the tables and Redis, with no authorisation. The
        // finally block removes them all so the other tests start clean.
        jdbc.update("INSERT IGNORE INTO wx_open_platform (id, name, is_deleted) VALUES ('wxo-gone', '已注销', 0)");
        jdbc.update("INSERT INTO wx_app (id, wx_app_id, wx_app_secret, service_type, status, app_id, wx_open_platform_id, is_deleted)"
                + " VALUES (UUID(), 'wx-official-account', 'official-account-secret', 2, 1, ?, 'wxo-gone', 0)", tenant);
        jdbc.update("INSERT INTO wx_app (id, wx_app_id, wx_app_secret, service_type, status, app_id, is_deleted)"
                + " VALUES (UUID(), ?, '9d15e4599e779476d422a2cd3895cde5', 3, 1, ?, 0)", mini, tenant);
        WxApp cached = new WxApp(); // as the start caches each app by its WeChat id
        cached.setWxAppId(mini);
        cached.setWxAppSecret("9d15e4599e779476d422a2cd3895cde5");
        redis.set(mini, cached);
        try {
            // With one app on an open account that fails and one app unbound, the check is
            // expected to answer code 91004.
            mvc.perform(get("/api/admin/v1/wxApp/checkAppOpenPlatform").header("appId", tenant))
                    .andExpect(jsonPath("$.code").value(91004));
        } finally {
            jdbc.update("DELETE FROM wx_app WHERE app_id = ?", tenant);
            jdbc.update("DELETE FROM wx_open_platform WHERE id = 'wxo-gone'");
            redis.delete(mini);
        }
    }

    @Test
    void j4CopiesTheAccountIntoTheConfig() throws Exception {
        authorise(ACCOUNT);
        authorise(MINI); // the config now shows the mini program
        // serviceType 2 copies the account's name and subscribe QR code into the tenant config.
        // serviceType 0 finds no app of that type.
        mvc.perform(get("/updateWxConfig").header("appId", tenant).param("serviceType", "2"))
                .andExpect(jsonPath("$.wxName").value("授权服务号"))
                .andExpect(jsonPath("$.wechatSubscribeQrcode").value("https://mp.weixin.qq.com/standin/pa-qrcode.jpg"));
        mvc.perform(get("/updateWxConfig").header("appId", tenant).param("serviceType", "0")) // no subscription account
                .andExpect(jsonPath("$.message").value("未找到应用"));
        // The failed serviceType 0 call leaves in place the name written by the first call.
        assertEquals("授权服务号", jdbc.queryForObject("SELECT wx_name FROM app_wechat_config WHERE app_id = ?", String.class, tenant));
        // the refusal reaches the caller although the handler took the writer (a real port: Tomcat then refuses the stream)
        HttpResponse<String> refused = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/updateWxConfig"))
                .header("appId", tenant).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("授权方公众号类型不能为空", JSON.parseObject(refused.body()).getString("message"));
    }

    @Test
    void j5SetsMiniProgramPlugins() throws Exception {
        authorise(MINI);
        // An apply with a version stores that version in Redis under the mini id, the plugin appid
        // and -version. The reply is WeChat-style JSON carrying errcode 0.
        mvc.perform(post("/updateMiniProgramPlugin").header("appId", tenant).param("appId", MINI).param("version", "1.0.3")
                .param("paramJson", "{\"action\":\"apply\",\"plugin_appid\":\"wxplugin00000000001\"}"))
                .andExpect(jsonPath("$.errcode").value(0));
        assertEquals("1.0.3", redis.getString(MINI + "-wxplugin00000000001-version"));
        // another tenant's call for this mini program is refused and changes nothing
        mvc.perform(post("/updateMiniProgramPlugin").header("appId", UUID.randomUUID().toString()).param("appId", MINI).param("version", "2.0.0")
                .param("paramJson", "{\"action\":\"apply\",\"plugin_appid\":\"wxplugin00000000001\"}"))
                .andExpect(jsonPath("$.message").value("未找到应用"));
        assertEquals("1.0.3", redis.getString(MINI + "-wxplugin00000000001-version"));
        // The list action must report version 1.0.3, the one from the accepted call, and not the
        // refused 2.0.0.
        mvc.perform(post("/updateMiniProgramPlugin").header("appId", tenant).param("appId", MINI).param("paramJson", "{\"action\":\"list\"}"))
                .andExpect(jsonPath("$.plugin_list[0].appid").value("wxplugin00000000001"))
                .andExpect(jsonPath("$.plugin_list[0].version").value("1.0.3"));
    }
}
