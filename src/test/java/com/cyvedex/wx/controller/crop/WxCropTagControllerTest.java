/*
 * Checks end to end through MockMvc that refreshing the contact app's members also stores their
 * tags and the links between tags and members. A tenant is set up by
 * WxCropDeptControllerTest.contactTenant and the member refresh is posted. Then three things are
 * checked against the same seeded data: the tag page, one tag fetched by its row id, and the link
 * table joined back to tag ids and user ids.
 */
package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J25: the seed corp's member tags, synced with the members and linked to them, are read one by
 * one and paged.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropTagControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void syncedWithMembersThenGetAndPage() throws Exception {
        String appId = WxCropDeptControllerTest.contactTenant(mvc, jdbc);
        // No tag refresh is called here, so the tags must appear as a side effect of the member
        // refresh, and this call has to come before any tag read.
        mvc.perform(post("/api/admin/v1/wxCropUser/refresh").header("appId", appId)).andExpect(jsonPath("$.data").value("同步成功"));
        mvc.perform(get("/api/admin/v1/wxCropTag/page").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[*].name", Matchers.containsInAnyOrder("骨干", "新人")));
        // The get endpoint takes the generated row id, not the tag id, so the id is looked up in
        // SQL, scoped by appId so no other run's row is picked.
        String id = jdbc.queryForObject("SELECT id FROM wx_crop_tag WHERE app_id = ? AND tag_id = 1", String.class, appId);
        mvc.perform(get("/api/admin/v1/wxCropTag/get").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data.name").value("骨干"))
                .andExpect(jsonPath("$.data.tagId").value(1));
        // Joining through both foreign keys turns each link row into "tagId userId", so tag 1 with
        // member zhangsan gives "1 zhangsan". The filter on u.app_id keeps other tenants' links
        // out.
        List<String> links = jdbc.queryForList("SELECT CONCAT(t.tag_id, ' ', u.user_id) FROM wx_crop_user_tag l"
                + " JOIN wx_crop_tag t ON t.id = l.wx_crop_tag_id JOIN wx_crop_user u ON u.id = l.wx_crop_user_id WHERE u.app_id = ?", String.class, appId);
        MatcherAssert.assertThat(links, Matchers.containsInAnyOrder("1 zhangsan", "1 lisi", "2 wangwu"));
    }
}
