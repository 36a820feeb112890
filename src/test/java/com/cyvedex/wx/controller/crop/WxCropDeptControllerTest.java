/*
 * Syncs the seed corp's departments into a fresh tenant and checks the refresh rate limit, the
 * department chain rows, and three tree views. contactTenant first drops the corp's department,
 * user and tag rows left by earlier tenants, then registers the contact app. The second test calls
 * the department service directly with an access token and expects a failed sync to throw and to
 * leave the stored department undeleted.
 */
package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropDeptService;

/**
 * J23: the seed corp's departments are synced through the tenant's contact app (a second call at
 * once is refused) and shown as a tree, with their members once those are synced; a second sync
 * keeps the ancestor chains on the stored departments.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropDeptControllerTest {

    /**
     * Corp id of the seed corp; the cleanup in contactTenant removes rows by this value.
     */
    static final String CORP = "ww2a3b4c5d6e7f8091";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropDeptService deptService;

    /** A tenant with the seed corp's contact app; the corp's rows of earlier tenants are dropped, as a corp belongs to one tenant. */
    static String contactTenant(MockMvc mvc, JdbcTemplate jdbc) throws Exception {
        // Rows of earlier tenants are removed first so this tenant's sync does not find the corp's
        // departments, users or tags already stored.
        jdbc.update("DELETE FROM wx_crop_dept WHERE crop_app_id = ?", CORP);
        jdbc.update("DELETE FROM wx_crop_user WHERE crop_app_id = ?", CORP);
        jdbc.update("DELETE FROM wx_crop_tag WHERE crop_app_id = ?", CORP);
        String appId = UUID.randomUUID().toString();
        // Registers the contact app with the fixed corp id, the agent id and the mark "contact".
        mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"客户联系\",\"cropId\":\"" + CORP + "\",\"agentId\":1000002,"
                        + "\"secret\":\"contact-secret-2a3b4c5d6e7f8091aa\",\"mark\":\"contact\"}"));
        return appId;
    }

    @Test
    void syncTwiceAndBrowseTree() throws Exception {
        String appId = contactTenant(mvc, jdbc);
        mvc.perform(post("/api/admin/v1/wxCropDept/refresh").header("appId", appId)).andExpect(jsonPath("$.data").value("同步成功"));
        // The immediate second refresh is refused by a rate limit.
        mvc.perform(post("/api/admin/v1/wxCropDept/refresh").header("appId", appId)).andExpect(jsonPath("$.message").value("操作频繁，请稍后再试！"));
        // Deleting the rate-limit key in Redis lets the third refresh run at once.
        redis.delete("admin-refresh-dept-" + appId);
        mvc.perform(post("/api/admin/v1/wxCropDept/refresh").header("appId", appId)).andExpect(jsonPath("$.data").value("同步成功"));
        // 1; 2 under 1; 3 under 1; 4 under 2 under 1: one chain row per (department, itself or ancestor)
        Assertions.assertEquals(8, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_dept_chain c JOIN wx_crop_dept d ON d.id = c.dept_id"
                + " JOIN wx_crop_dept p ON p.id = c.dept_parent_id WHERE d.app_id = ?", Integer.class, appId));

        // Department 1 is the only root; 华东销售组 sits one level below the root's second child.
        mvc.perform(get("/api/admin/v1/wxCropDept/treeDept").header("appId", appId))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].deptId").value(1))
                .andExpect(jsonPath("$.data[0].childs[1].childs[0].name").value("华东销售组"));
        // Members are synced only now, so the member trees below have users to show.
        mvc.perform(post("/api/admin/v1/wxCropUser/refresh").header("appId", appId));
        mvc.perform(get("/api/v1/crop-dept/trees").header("appId", appId))
                .andExpect(jsonPath("$.data[0].childs[1].childs[0].userList[0].userId").value("lisi"));
        // In the admin app-user tree, the first child's first user is 王五.
        mvc.perform(get("/api/admin/v1/wxCropDept/appUserTrees").header("appId", appId))
                .andExpect(jsonPath("$.data[0].childs[0].userList[0].name").value("王五"));
    }

    @Test
    void aFailedSyncReachesTheCallerAndLeavesTheDepartments() throws Exception {
        // Only departments are cleared here; the tenant below has no contact app.
        jdbc.update("DELETE FROM wx_crop_dept WHERE crop_app_id = ?", CORP);
        // a tenant without a contact app, whose stored department has no default department 1 beside it
        String appId = UUID.randomUUID().toString(), id = UUID.randomUUID().toString();
        // Department 2 is stored with parent 1, but department 1 itself is not stored.
        jdbc.update("INSERT INTO wx_crop_dept (id, name, dept_id, parent_id, crop_app_id, app_id, is_deleted) VALUES (?, '销售部', 2, 1, ?, ?, 0)",
                id, CORP, appId);
        // The token is fetched directly, since the service is called without going through an
        // endpoint.
        String token = cropWxService.getCropAccessToken(CORP, "contact-secret-2a3b4c5d6e7f8091aa", false);

        // The exception reaches the caller, and its message must begin with the default-department
        // failure text.
        WegoException e = Assertions.assertThrows(WegoException.class, () -> deptService.refresh(token, appId, CORP));
        Assertions.assertTrue(e.getMessage().startsWith("初始化默认部门失败"), e.getMessage());
        // is_deleted is still 0, so the failed sync left the stored department in place.
        Assertions.assertEquals(0, jdbc.queryForObject("SELECT is_deleted FROM wx_crop_dept WHERE id = ?", Integer.class, id));
    }
}
