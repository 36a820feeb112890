/*
 * Checks that sending a request whose WPGSESSID header names a stored Spring session leads to that
 * session's Redis keys being deleted. The test saves a session with an openId attribute through
 * the session repository and confirms its hash key exists. It then performs one GET with the
 * session id as the header and polls Redis until the key disappears or 20 seconds pass.
 */
package com.cyvedex.wx.service;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J16: the Spring session that a request names in its WPGSESSID header is dropped from Redis soon
 * after the request.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class SpringSessionServiceTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    @SuppressWarnings("rawtypes")
    private SessionRepository sessions;

    @Test
    @SuppressWarnings("unchecked")
    void wechatSessionIsClearedAfterRequest() throws Exception {
        Session session = sessions.createSession();
        session.setAttribute("openId", "o-session");
        sessions.save(session);
        // This is the per-session hash key of the Redis session repository; the assertion below
        // fails the test early if save stored the session elsewhere.
        String key = "spring:session:sessions:" + session.getId();
        Assertions.assertTrue(redis.hasKey(key));
        mvc.perform(get("/api/v1/vod/upload/signature").header("WPGSESSID", session.getId()));
        // The deletion may land after the response returns, so the key is polled every 500 ms for
        // up to 20 s instead of being checked once.
        long deadline = System.currentTimeMillis() + 20000;
        while (redis.hasKey(key) && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        Assertions.assertFalse(redis.hasKey(key));
        // Spring Session also keeps a separate expires key for each session, and it must be gone
        // as well.
        Assertions.assertFalse(redis.hasKey("spring:session:sessions:expires:" + session.getId()));
    }
}
