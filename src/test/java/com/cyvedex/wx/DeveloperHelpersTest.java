/*
 * Integration test against a running application, in two steps. First it posts a JSON array of two
 * tag ids to the admin tag-group test route and checks that the response data echoes them in
 * order. Then it stores a session holding openId and unionId, calls the removeUnionId route with
 * that session's cookie, and checks that only unionId was removed.
 */
package com.cyvedex.wx;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J39: the developer helpers echo a tag id list and drop the caller's unionId from its session.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class DeveloperHelpersTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    @SuppressWarnings("rawtypes")
    private SessionRepository sessions;

    @Test
    @SuppressWarnings("unchecked")
    void echoesTagIdsAndRemovesUnionId() throws Exception {
        mvc.perform(post("/api/admin/v1/wxCropCustomerTagGroup/test").header("appId", UUID.randomUUID().toString())
                .contentType(MediaType.APPLICATION_JSON).content("[\"ettagseed1\",\"ettagseed2\"]"))
                .andExpect(jsonPath("$.data[0]").value("ettagseed1"))
                .andExpect(jsonPath("$.data[1]").value("ettagseed2"));

        // a session in which sign-in (another module) left the user's openId and unionId
        Session session = (Session) sessions.createSession();
        session.setAttribute("openId", "oMiniB00000000000000000001");
        session.setAttribute("unionId", "oUnion000000000000000000001");
        sessions.save(session);
        // The cookie carries the session id Base64-encoded, which matches the default format of
        // Spring Session's cookie serializer; with a raw id the request would not find the
        // session.
        Cookie cookie = new Cookie("SESSION", Base64.getEncoder().encodeToString(session.getId().getBytes(StandardCharsets.UTF_8)));
        mvc.perform(get("/api/v1/test/removeUnionId").cookie(cookie)).andExpect(jsonPath("$.data").value("ok"));

        // Reloaded from the repository, so the assertions check what the request saved and not the
        // local session object.
        Session after = (Session) sessions.findById(session.getId());
        Assertions.assertNull(after.getAttribute("unionId"));
        // openId must still be present, which shows the route removed a single attribute and did
        // not invalidate the whole session.
        Assertions.assertEquals("oMiniB00000000000000000001", after.getAttribute("openId"));
        // Deletes the session so it does not remain in the repository after the test.
        sessions.deleteById(session.getId());
    }
}
