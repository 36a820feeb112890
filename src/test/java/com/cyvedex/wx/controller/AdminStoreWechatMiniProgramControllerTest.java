/*
 * Checks the tenant's mall-store mini program through the admin endpoints. The get endpoint is
 * refused until a wx_app row with purpose 'mall-store' exists, and then returns it. Code is
 * committed, submitted for audit and released, and the result is checked in the state that the
 * WeChat API at wechat.api-url reports. The versions are then read back from mini_program_version
 * rows written here directly, which is the only source those endpoints use.
 */
package com.cyvedex.wx.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

/**
 * J11: the tenant's merchant ("mall-store") mini program has code committed, audited and
 * released; its versions, which another module records, are read back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class AdminStoreWechatMiniProgramControllerTest {

    /**
     * The WeChat app id given to the tenant's row; it is also the appid that the WeChat API state
     * is searched for.
     */
    private static final String STORE = "wx5e6f7a8b9c0d1e2f";
    private static final String PATH = "/api/admin/v1/store-wechat-mini-program/";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.api-url}")
    private String apiUrl;

    @Test
    void commitAuditRelease() throws Exception {
        String appId = UUID.randomUUID().toString();
        // The tenant has no store row yet, so the endpoint answers with a refusal message instead
        // of data.
        mvc.perform(get(PATH + "get").header("appId", appId)).andExpect(jsonPath("$.message").value("未授权商户端小程序"));
        // The row's id is the appId itself, and service type 3, status 1 and purpose 'mall-store'
        // together make it the program that the endpoints find for this tenant.
        jdbc.update("INSERT INTO wx_app (id, name, wx_app_id, wx_app_secret, service_type, status, purpose, app_id, is_deleted) "
                + "VALUES (?, '商户端', ?, '5e6f7a8b9c0d1e2fa3b4c5d6e7f80912', 3, 1, 'mall-store', ?, 0)", appId, STORE, appId);
        mvc.perform(get(PATH + "get").header("appId", appId)).andExpect(jsonPath("$.data.wxAppId").value(STORE));

        // The commit uses template 1 with user version 2.1.0, which the release check later reads
        // back.
        mvc.perform(post(PATH + "commit-code").header("appId", appId).param("templateId", "1").param("userVersion", "2.1.0"))
                .andExpect(jsonPath("$.message").value("上传成功"));
        mvc.perform(post(PATH + "submit-audit").header("appId", appId).param("feedbackInfo", "请审核")
                .contentType(MediaType.APPLICATION_JSON).content("{\"address\":\"pages/index/index\",\"title\":\"店铺\"}"))
                .andExpect(jsonPath("$.data").isNotEmpty());
        Thread.sleep(5100); // the stand-in passes an audit after five seconds
        mvc.perform(post(PATH + "release").header("appId", appId)).andExpect(jsonPath("$.data").value("ok"));
        // The state of all apps is fetched from the WeChat API and this program's entry is picked
        // by appid; get() throws if no entry matches.
        JSONObject store = JSON.parseObject(new RestTemplate().getForObject(apiUrl + "/stand-in/state", String.class)).getJSONArray("apps")
                .stream().map(a -> (JSONObject) a).filter(a -> STORE.equals(a.getString("appid"))).findFirst().get();
        assertEquals("2.1.0", store.getJSONObject("release").getString("user_version"));
        // The title sent with submit-audit must appear in the first item of the first recorded
        // audit.
        assertEquals("店铺", store.getJSONArray("audits").getJSONObject(0).getJSONArray("item_list").getJSONObject(0).getString("title"));

        // Earlier rows for this wx_app_id are cleared first, so the version endpoints see only the
        // single audit row inserted next.
        jdbc.update("DELETE FROM mini_program_version WHERE wx_app_id = ?", STORE);
        jdbc.update("INSERT INTO mini_program_version (wx_app_id, type, user_version, status) VALUES (?, 'audit', '2.1.0', 'success')", STORE);
        // The audit version is read from the row with type 'audit' and status 'success'.
        mvc.perform(get(PATH + "get-audit-version").header("appId", appId)).andExpect(jsonPath("$.data.userVersion").value("2.1.0"));
        // No preview row exists for this program, so the preview version comes back without data.
        mvc.perform(get(PATH + "get-preview-version").header("appId", appId)).andExpect(jsonPath("$.data").doesNotExist());
        // The tenant's row is removed by app_id.
        jdbc.update("DELETE FROM wx_app WHERE app_id = ?", appId);
    }
}
