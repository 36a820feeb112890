/*
 * Checks the tenant's VOD account through one update endpoint that both creates and changes it.
 * The first valid call answers with a creation message, a second call for the same appId answers
 * with the updated record, and get returns the values from that second call.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J17: the tenant's Tencent VOD account is created, then changed, and read back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class VodAppControllerTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void updateThenGet() throws Exception {
        String appId = UUID.randomUUID().toString();
        // An empty secretId is refused; the next call shows that a valid one then creates the
        // account.
        mvc.perform(post("/api/admin/v1/vod-app/update").header("appId", appId).param("secretId", "")
                .param("secretKey", "k").param("securityKey", "sk").param("tcAppId", "1"))
                .andExpect(jsonPath("$.message").value("secretId非法"));
        // The tenant has no account yet, so this call creates one and data holds a message rather
        // than the record.
        mvc.perform(post("/api/admin/v1/vod-app/update").header("appId", appId).param("secretId", "id1")
                .param("secretKey", "k").param("securityKey", "sk").param("tcAppId", "1250000000"))
                .andExpect(jsonPath("$.data").value("创建成功"));
        // The account now exists, so the same endpoint updates it and returns the record with the
        // new values.
        mvc.perform(post("/api/admin/v1/vod-app/update").header("appId", appId).param("secretId", "id2")
                .param("secretKey", "k2").param("securityKey", "sk2").param("tcAppId", "1250000001"))
                .andExpect(jsonPath("$.data.secretId").value("id2"));
        // The second call's values are read back, with tcAppId returned as a number.
        mvc.perform(get("/api/admin/v1/vod-app/get").header("appId", appId))
                .andExpect(jsonPath("$.data.secretId").value("id2"))
                .andExpect(jsonPath("$.data.secretKey").value("k2"))
                .andExpect(jsonPath("$.data.tcAppId").value(1250000001));
    }
}
