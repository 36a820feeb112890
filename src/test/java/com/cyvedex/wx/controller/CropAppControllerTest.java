/*
 * Checks one tenant's WeCom corp apps from registration to soft delete. The add helper posts a
 * JSON body and returns the raw response. The first response's data map supplies the id and the
 * full record that are later sent back for the update, get and delete calls. The final check reads
 * wx_crop_app directly to show that the delete only marks the row.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.JsonPath;

/**
 * J21: a tenant registers at most two WeCom corp apps, and reads, changes and soft-deletes them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class CropAppControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The body is read as UTF-8 so that the Chinese refusal message compares correctly; every call
     * uses corp id corp1 and differs only in its name.
     */
    private String add(String appId, String name) throws Exception {
        return mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId)
                .contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"cropId\":\"corp1\",\"agentId\":1000002,\"secret\":\"s\"}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void registerPageGetUpdateDelete() throws Exception {
        String appId = UUID.randomUUID().toString();
        // The data object is kept as a mutable map, so the same record can be changed and sent
        // back whole.
        Map<String, Object> row = JsonPath.read(add(appId, "contact"), "$.data");
        String id = (String) row.get("id");
        add(appId, "sales");
        // The third add for the same appId is refused; the first two succeeded.
        Assertions.assertEquals("一个企业微信最多只能添加两个企业号", JsonPath.read(add(appId, "third"), "$.message"));

        // With a page size of 1 the total still counts both apps while the page holds one.
        mvc.perform(get("/api/admin/v1/cropApp/page").header("appId", appId).param("pageSize", "1"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list.length()").value(1));
        row.put("name", "renamed"); // the whole record goes back, as the admin page sends it
        // The record sent back still carries its id, so the update changes the first app, which
        // get then shows under its new name.
        mvc.perform(post("/api/admin/v1/cropApp/update").header("appId", appId)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(row)))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(get("/api/admin/v1/cropApp/get").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.data.name").value("renamed"))
                .andExpect(jsonPath("$.data.cropId").value("corp1"));
        mvc.perform(post("/api/admin/v1/cropApp/delete").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.code").value(200));
        // The deleted row still exists and its is_deleted flag reads as true.
        Assertions.assertEquals(Boolean.TRUE,
                jdbc.queryForObject("SELECT is_deleted FROM wx_crop_app WHERE id = ?", Boolean.class, id));
    }
}
