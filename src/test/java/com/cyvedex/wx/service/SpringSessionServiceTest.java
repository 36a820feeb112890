package com.cyvedex.wx.service;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J16: the Spring session of a request that carries a WeChat session is dropped from Redis soon
 * after the request.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class SpringSessionServiceTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private StringRedisTemplate redis;

    @Test
    void wechatSessionIsClearedAfterRequest() throws Exception {
        Cookie cookie = mvc.perform(get("/api/v1/vod/upload/signature").header("WPGSESSID", "wechat-session"))
                .andReturn().getResponse().getCookie("SESSION");
        String id = new String(Base64.getDecoder().decode(cookie.getValue()), StandardCharsets.UTF_8);
        String key = "spring:session:sessions:" + id;
        Assertions.assertTrue(redis.hasKey(key));
        long deadline = System.currentTimeMillis() + 20000;
        while (redis.hasKey(key) && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        Assertions.assertFalse(redis.hasKey(key));
        Assertions.assertFalse(redis.hasKey("spring:session:sessions:expires:" + id));
    }
}
