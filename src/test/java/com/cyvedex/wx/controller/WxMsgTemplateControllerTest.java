/*
 * Exercises the message-template admin and mobile endpoints end to end for one fresh tenant. A
 * template with two items is inserted, a second identical insert is refused, and the record read
 * back by type is edited and posted again to update. A second template saved with an empty item
 * list is then updated twice to show how its items are replaced. Finally the first template is
 * flagged as system in the table to hit the delete refusal, then unflagged and deleted. Requests
 * go through send, which returns the raw body so that code, message or data can be read from it.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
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
 * J12: a message template is added (its type from the name's pinyin, once per tenant), read with
 * its items and WeChat template id, changed, listed, and deleted unless it is a system template.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxMsgTemplateControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Posts a JSON body with the tenant in the appId header and returns the body decoded as UTF-8
     * whatever the status, so callers assert on the envelope's code, message or data themselves.
     */
    private String send(String appId, String path, String body) throws Exception {
        return mvc.perform(post(path).header("appId", appId).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    @SuppressWarnings("unchecked")
    void manageTemplates() throws Exception {
        String appId = UUID.randomUUID().toString();
        // Neither item carries a sort value; the get-by-type check below expects the server to
        // give the second one sort 2.
        String body = "{\"name\":\"会议通知\",\"serviceType\":3,\"wxTemplateId\":\"TPL_a\",\"templateItemList\":["
                + "{\"name\":\"标题\",\"keyword\":\"thing1\",\"data\":\"{{title}}\"},{\"name\":\"时间\",\"keyword\":\"time2\",\"data\":\"{{time}}\"}]}";
        // The first insert returns the new template's id, used later by get and delete.
        String id = JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/insert", body), "$.data.id");
        // Posting the same body again must fail with a message that names the type derived from
        // the template name, huiyitongzhi.
        Assertions.assertEquals("消息模板的类型【huiyitongzhi】已存在，请修改模板名称",
                JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/insert", body), "$.message"));

        // The lookup needs both the derived type and the service type 3 that was inserted.
        String got = mvc.perform(get("/api/admin/v1/wxMsgTemplate/get-by-type").header("appId", appId)
                .param("type", "huiyitongzhi").param("serviceType", "3"))
                .andExpect(jsonPath("$.data.wxTemplateId").value("TPL_a"))
                .andExpect(jsonPath("$.data.templateItemList[1].sort").value(2))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);

        // the admin page sends the record back: a new WeChat template id, the second item dropped
        Map<String, Object> template = JsonPath.read(got, "$.data");
        // The whole record returned by get-by-type is posted back, so its id and the id of the
        // remaining item travel with it.
        template.put("wxTemplateId", "TPL_b");
        ((List<Map<String, Object>>) template.get("templateItemList")).remove(1);
        // A code of 200 in the envelope marks a successful update.
        Assertions.assertEquals(200, (int) JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/update", JSON.toJSONString(template)), "$.code"));
        // One item left after the update shows that an item missing from the posted list is
        // removed from the template.
        mvc.perform(get("/api/admin/v1/wxMsgTemplate/get").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.data.wxTemplateId").value("TPL_b"))
                .andExpect(jsonPath("$.data.templateItemList.length()").value(1));
        // The mobile-side lookup by type must see the updated WeChat template id.
        mvc.perform(get("/api/v1/wxMsgTemplate/getWechatSubscribeId").header("appId", appId).param("type", "huiyitongzhi"))
                .andExpect(jsonPath("$.data.wxTemplateId").value("TPL_b"));
        // The total is 1 because the second template has not been inserted yet; templateItemShow
        // holds the name of the one remaining item.
        mvc.perform(get("/api/admin/v1/wxMsgTemplate/page").header("appId", appId))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].templateItemShow").value("标题"));

        // a template saved without items gets its first ones; then a new item replaces them
        String bare = JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/insert",
                "{\"name\":\"活动提醒\",\"serviceType\":3,\"wxTemplateId\":\"TPL_c\",\"templateItemList\":[]}"), "$.data.id");
        // The %s placeholder takes the single item's name; the id and appId make this body an
        // update of the bare template.
        String item = "{\"id\":\"" + bare + "\",\"appId\":\"" + appId + "\",\"name\":\"活动提醒\",\"serviceType\":3,\"wxTemplateId\":\"TPL_c\","
                + "\"templateItemList\":[{\"name\":\"%s\",\"keyword\":\"thing3\",\"data\":\"{{x}}\"}]}";
        Assertions.assertEquals(200, (int) JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/update", String.format(item, "地点")), "$.code"));
        // After the second update only that update's item is stored, so the get below finds one
        // item named with the second name.
        Assertions.assertEquals(200, (int) JsonPath.read(send(appId, "/api/admin/v1/wxMsgTemplate/update", String.format(item, "时间")), "$.code"));
        mvc.perform(get("/api/admin/v1/wxMsgTemplate/get").header("appId", appId).param("id", bare))
                .andExpect(jsonPath("$.data.wxTemplateId").value("TPL_c"))
                .andExpect(jsonPath("$.data.templateItemList.length()").value(1))
                .andExpect(jsonPath("$.data.templateItemList[0].name").value("时间"));

        // The system flag is set directly in the table so that the delete meets the
        // system-template refusal.
        jdbc.update("UPDATE wx_msg_template SET is_system = 1 WHERE id = ?", id);
        mvc.perform(post("/api/admin/v1/wxMsgTemplate/delete").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.message").value("内置模板不可删除"));
        jdbc.update("UPDATE wx_msg_template SET is_system = 0 WHERE id = ?", id);
        // Once the flag is cleared the same delete succeeds and reports 1.
        mvc.perform(post("/api/admin/v1/wxMsgTemplate/delete").header("appId", appId).param("id", id))
                .andExpect(jsonPath("$.data").value(1));
    }
}
