package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J25: member tags, stored by another module, are read one by one and paged.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropTagControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void getAndPage() throws Exception {
        String appId = UUID.randomUUID().toString();
        String id = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO wx_crop_tag (id, tag_id, name, crop_app_id, app_id, is_deleted, create_time) VALUES (?, 1, '骨干', 'ww2a3b4c5d6e7f8091', ?, 0, NOW())",
                id, appId);
        mvc.perform(get("/api/admin/v1/wxCropTag/get").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data.name").value("骨干"))
                .andExpect(jsonPath("$.data.tagId").value(1));
        mvc.perform(get("/api/admin/v1/wxCropTag/page").param("pageSize", "1").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(Matchers.greaterThanOrEqualTo(1)))
                .andExpect(jsonPath("$.data.list.length()").value(1));
    }
}
