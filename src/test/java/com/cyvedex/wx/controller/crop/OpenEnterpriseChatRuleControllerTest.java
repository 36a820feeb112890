/*
 * Tests the open-enterprise-chat rule admin endpoints and the member-facing list and preview. Two
 * members and one customer are inserted for a fresh tenant, three rules are submitted through
 * insert (one refused for an unknown member), and the admin page, get and update are checked. The
 * member page is read with the member id in a cookie, before and after a member row is removed,
 * and the preview fills a rule's group-name template from the customer's company name. An update
 * without the auth list and a delete followed by a failed get close the test.
 */
package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * J31: "open enterprise chat" rules are created, listed, changed and deleted; a member sees the
 * rules open to everyone or to them, and previews a rule's group name for a customer.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class OpenEnterpriseChatRuleControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Builds a form-encoded insert; wxUserId is a semicolon-separated list of member user ids, and
     * the group-name template carries the <企业名称> placeholder that the preview replaces.
     */
    private MockHttpServletRequestBuilder insert(String appId, String name, String wxUserId) {
        return post("/api/admin/v1/open-enterprise-chat-rule/insert").header("appId", appId).param("name", name)
                .param("groupNameTemplate", "<企业名称>VIP服务群").param("wxUserId", wxUserId);
    }

    @Test
    void configureRulesAndPreview() throws Exception {
        // The customer id is random with a "wm" prefix so the preview resolves only this run's
        // customer.
        String appId = UUID.randomUUID().toString(), customer = "wm" + UUID.randomUUID();
        // members and customers come from the WeCom syncs
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, name, app_id, is_deleted) VALUES (?, 'zhangsan', '张三', ?, 0), (?, 'lisi', '李四', ?, 0)",
                "u1" + appId, appId, "u2" + appId, appId);
        // The customer's corp_name is the value the preview later puts into the template.
        jdbc.update("INSERT INTO wx_crop_customer (id, external_user_id, name, corp_name, app_id, is_deleted) VALUES (?, ?, '林二', '某某公司', ?, 0)",
                "c" + appId, customer, appId);

        // Both members exist, so the rule is created; sortNumber 5 is given only here.
        mvc.perform(insert(appId, "VIP群", "zhangsan;lisi").param("sortNumber", "5")).andExpect(jsonPath("$.data").value("创建成功"));
        // authWxUserId is written with a semicolon on each side of lisi, which limits who sees the
        // rule on the member page.
        mvc.perform(insert(appId, "授权群", "zhangsan").param("authWxUserId", ";lisi;")).andExpect(jsonPath("$.data").value("创建成功"));
        // nobody has no member row, so the insert is refused and only two rules exist for the page
        // below.
        mvc.perform(insert(appId, "非法", "zhangsan;nobody")).andExpect(jsonPath("$.message").value("成员非法"));
        // The first listed rule is the one with sortNumber 5, and its second user resolves to
        // lisi's stored name.
        String page = mvc.perform(get("/api/admin/v1/open-enterprise-chat-rule/page").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].name").value("VIP群"))
                .andExpect(jsonPath("$.data.list[0].userList[1].name").value("李四"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The ids are taken by list position, so this relies on the order just asserted.
        String id = JsonPath.read(page, "$.data.list[0].id"), authId = JsonPath.read(page, "$.data.list[1].id");
        mvc.perform(get("/api/admin/v1/open-enterprise-chat-rule/get").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.data.userList.length()").value(2));
        // The update replaces the member list with lisi alone and changes the sort number to 6.
        mvc.perform(post("/api/admin/v1/open-enterprise-chat-rule/update").header("appId", appId).param("id", id).param("name", "VIP")
                .param("groupNameTemplate", "<企业名称>VIP群").param("wxUserId", "lisi").param("sortNumber", "6"))
                .andExpect(jsonPath("$.data").value("修改成功"));

        // zhangsan is not in the other rule's auth list
        mvc.perform(get("/api/v1/open-enterprise-chat-rule/page").header("appId", appId).cookie(new Cookie("session_wxcrop_wxuser_id", "zhangsan")))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].userList[0].userId").value("lisi"));
        // lisi is no longer among the app's members: the rule is still listed, without him
        jdbc.update("DELETE FROM wx_crop_user WHERE id = ?", "u2" + appId);
        // With lisi's member row gone, the rule's user list resolves to no users.
        mvc.perform(get("/api/v1/open-enterprise-chat-rule/page").header("appId", appId).cookie(new Cookie("session_wxcrop_wxuser_id", "zhangsan")))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].userList.length()").value(0));
        // The preview is called without an appId header; the placeholder is replaced by the
        // customer's corp_name, turning the template into 某某公司VIP群.
        mvc.perform(get("/api/v1/open-enterprise-chat-rule/preview").param("id", id).param("wxCustomerId", customer))
                .andExpect(jsonPath("$.data.groupNameTemplate").value("某某公司VIP群"))
                .andExpect(jsonPath("$.data.customerCompany").value("某某公司"));
        // an update that leaves the auth list out clears it
        mvc.perform(post("/api/admin/v1/open-enterprise-chat-rule/update").header("appId", appId).param("id", authId).param("name", "授权群")
                .param("groupNameTemplate", "<企业名称>VIP服务群").param("wxUserId", "zhangsan"))
                .andExpect(jsonPath("$.data").value("修改成功"));
        // After that update, the auth field is absent from the JSON.
        mvc.perform(get("/api/admin/v1/open-enterprise-chat-rule/get").header("appId", appId).param("id", authId))
                .andExpect(jsonPath("$.data.authWxUserId").doesNotExist());
        // Deletes the first rule; the get that follows must return the not-found message.
        mvc.perform(post("/api/admin/v1/open-enterprise-chat-rule/delete").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.data").value("删除成功"));
        mvc.perform(get("/api/admin/v1/open-enterprise-chat-rule/get").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.message").value("该规则不存在或已被删除"));
    }
}
