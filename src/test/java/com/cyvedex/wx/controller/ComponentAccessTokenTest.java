package com.cyvedex.wx.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

/**
 * J10: the component access token is handed out with the right password and refused with a
 * wrong one. A real port lets the WeChat stand-in push its component_verify_ticket first.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ComponentAccessTokenTest {

    @Autowired
    private MockMvc mvc;

    @Value("${wechat.api-url}")
    private String apiUrl;

    @Value("${wechat-credentials.component-app-id}")
    private String componentAppId;

    @Test
    void handsOutTheComponentToken() throws Exception {
        String body = mvc.perform(get("/api/v1/component-access-token").param("password", "PASSWORD_PLACEHOLDER"))
                .andExpect(jsonPath("$.message").value("ok"))
                .andReturn().getResponse().getContentAsString();
        String token = JSON.parseObject(body).getString("data");
        // the stand-in takes it as the seeded component app's token: it gives a pre-auth code for it
        JSONObject answer = JSON.parseObject(new RestTemplate().postForObject(
                apiUrl + "/cgi-bin/component/api_create_preauthcode?component_access_token={token}",
                "{\"component_appid\":\"" + componentAppId + "\"}", String.class, token));
        assertNotNull(answer.getString("pre_auth_code"), answer.toJSONString());

        mvc.perform(get("/api/v1/component-access-token").param("password", "wrong"))
                .andExpect(jsonPath("$.message").value("参数非法"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
