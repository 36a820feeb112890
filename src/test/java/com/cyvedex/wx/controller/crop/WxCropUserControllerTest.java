/*
 * Drives the contact app's member endpoints through MockMvc in one ordered scenario on a single
 * tenant. The refresh is posted twice to show that a second call made right away is refused. The
 * injected RecordingUserRefreshHook is then read to see which user ids the refresh passed on.
 * Later steps depend on the synced rows: an attribute template is inserted before the detail read,
 * and a deleted member is written directly before the resigned list is read.
 */
package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J24: the contact app's members are synced from the seed corp with their departments and
 * external attributes (hooks told), then read one by one, searched, paged and shown in the tree;
 * resigned members, written elsewhere, are listed apart.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropUserControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * The hook bean keeps the user ids of the last refresh. List.of equality checks order too, so
     * they must arrive as lisi, wangwu, zhangsan.
     */
    @Autowired
    private RecordingUserRefreshHook hook;

    @Test
    void syncAndLookUp() throws Exception {
        String appId = WxCropDeptControllerTest.contactTenant(mvc, jdbc);
        mvc.perform(post("/api/admin/v1/wxCropUser/refresh").header("appId", appId)).andExpect(jsonPath("$.data").value("同步成功"));
        // The immediate second refresh must hit the rate limit. Its message names 30 seconds, so
        // this check only holds when it runs inside that window.
        mvc.perform(post("/api/admin/v1/wxCropUser/refresh").header("appId", appId)).andExpect(jsonPath("$.message").value("操作频繁，请30秒后再试！"));
        Assertions.assertEquals(List.of("lisi", "wangwu", "zhangsan"), hook.lastUserIds);

        String id = jdbc.queryForObject("SELECT id FROM wx_crop_user WHERE app_id = ? AND user_id = 'zhangsan'", String.class, appId);
        // A template added after the sync must still show up in the member's attribute list, which
        // makes three entries. Its function_location, 员工档案, is expected inside the editTip text.
        jdbc.update("INSERT INTO wx_crop_user_external_attr_template (id, name, function_location, app_id) VALUES (?, '工号', '员工档案', ?)",
                UUID.randomUUID().toString(), appId);
        mvc.perform(get("/api/admin/v1/wxCropUser/get").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data.userExternalAttrList.length()").value(3))
                .andExpect(jsonPath("$.data.userExternalAttrList[?(@.name == '工号')].textValue").value("S001"))
                .andExpect(jsonPath("$.data.userExternalAttrList[?(@.name == '工号')].editTip").value("请前往员工档案进行操作"))
                .andExpect(jsonPath("$.data.userExternalAttrList[?(@.name == '官网')].editable").value(true));
        mvc.perform(get("/api/admin/v1/wxCropUser/select-for-name-search").param("name", "张").header("appId", appId))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(id));
        mvc.perform(get("/api/admin/v1/wxCropUser/page").param("name", "李").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].deptName", Matchers.either(Matchers.is("销售部，华东销售组")).or(Matchers.is("华东销售组，销售部"))));
        mvc.perform(get("/api/admin/v1/wxCropUser/tree").header("appId", appId))
                .andExpect(jsonPath("$.data[0].userList[0].userId").value("zhangsan"));

        // This row skips the sync entirely: is_deleted 1 with status 5 is written straight to the
        // table. The resigned list must then return exactly this one member.
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, name, status, app_id, is_deleted) VALUES (?, 'zhaoliu', '赵六', 5, ?, 1)",
                UUID.randomUUID().toString(), appId);
        mvc.perform(get("/api/admin/v1/wxCropUser/getResignUser").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].name").value("赵六"));
    }
}
