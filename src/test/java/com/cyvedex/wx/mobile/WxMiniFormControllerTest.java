/*
 * Checks that mini-program formIds are gathered for the openId held in a server session and can be
 * listed back. The test creates that session itself through SessionRepository and passes its id in
 * the WPGSESSID header. It gathers one id as a query parameter and one in a JSON body, then polls
 * the list because the ids are stored after the response. The Redis key and the session are
 * removed in finally whatever the outcome.
 */
package com.cyvedex.wx.mobile;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
import org.springframework.test.web.servlet.MockMvc;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.jayway.jsonpath.JsonPath;

/**
 * J15: the formIds a signed-in mini-program user sends, as a parameter or in a JSON body, are kept
 * under the user's openId and listed; the session travels in the WPGSESSID header.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxMiniFormControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    @SuppressWarnings("rawtypes")
    private SessionRepository sessions;
    @Autowired
    private SimpleRedisTemplate redis;

    @Test
    @SuppressWarnings("unchecked")
    void gathersAndListsFormIds() throws Exception {
        // A random openId keeps this run's formid_cache_ key apart from every other run's key.
        String openId = "o" + UUID.randomUUID();
        // the mini-program user's session, as sign-in leaves it
        Session session = sessions.createSession();
        session.setAttribute("openId", openId);
        sessions.save(session);
        try {
            mvc.perform(get("/api/v1/wxMiniForm/gather").header("WPGSESSID", session.getId()).param("wxMiniFormId", "f-param"))
                    .andExpect(jsonPath("$.data").value("成功收集到小程序formId"));
            mvc.perform(get("/api/v1/wxMiniForm/gather").header("WPGSESSID", session.getId()).contentType(MediaType.APPLICATION_JSON)
                    .content("{\"wxMiniFormId\":\"f-body\"}"));
            String list = "";
            // Polls up to 50 times at 100 ms, about five seconds, until two entries appear. The
            // empty starting string is read as an empty data list, so the first pass always enters
            // the loop.
            for (int i = 0; i < 50 && JsonPath.<List<?>>read(list.isEmpty() ? "{\"data\":[]}" : list, "$.data").size() < 2; i++) {
                Thread.sleep(100); // pushed asynchronously
                list = mvc.perform(get("/api/v1/wxMiniForm/listFormIds").param("openId", openId))
                        .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            }
            // Order is left open because the two ids are stored asynchronously.
            org.hamcrest.MatcherAssert.assertThat(JsonPath.read(list, "$.data[*].formId"), containsInAnyOrder("f-param", "f-body"));
        } finally {
            // Removing the formid_cache_ key and the session leaves nothing behind for the next
            // run.
            redis.delete("formid_cache_" + openId);
            sessions.deleteById(session.getId());
        }
    }
}
