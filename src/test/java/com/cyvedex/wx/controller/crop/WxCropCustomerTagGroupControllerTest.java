package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import com.jayway.jsonpath.JsonPath;

/**
 * J26: a tenant creates, renames, extends, trims and deletes a customer tag group, and pulls every
 * group from WeCom; WeCom and the tables agree after each step.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropCustomerTagGroupControllerTest {

    /**
     * The corp id used when registering the contact app, and the value every stored tag row of the
     * tenant must carry.
     */
    static final String CORP = "ww2a3b4c5d6e7f8091";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    /**
     * Returns the response body as UTF-8 whatever the status, so callers read data or message from
     * it.
     */
    static String send(MockMvc mvc, String appId, String path, String json) throws Exception {
        return mvc.perform(post(path).header("appId", appId).contentType(MediaType.APPLICATION_JSON).content(json))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** Registers the seed corp's contact app for the tenant. */
    static void contactApp(MockMvc mvc, String appId) throws Exception {
        // Registers the app with the mark "contact" under the fixed corp id, with the appId header
        // naming the tenant.
        send(mvc, appId, "/api/admin/v1/cropApp/add", "{\"name\":\"客户联系\",\"cropId\":\"" + CORP
                + "\",\"agentId\":1000002,\"secret\":\"contact-secret-2a3b4c5d6e7f8091aa\",\"mark\":\"contact\"}");
    }

    private List<String> standInTags(String groupId) {
        String state = new RestTemplate().getForObject("http://localhost:" + standInPort + "/stand-in/state", String.class);
        return JsonPath.read(state, "$.corps[*].corp_tags[?(@.group_id=='" + groupId + "')].tag[*].name");
    }

    @Test
    void addUpdateDeleteRefresh() throws Exception {
        String appId = UUID.randomUUID().toString();
        // The first 8 characters of the tenant id keep the group name distinct across runs.
        String name = "意向" + appId.substring(0, 8);
        contactApp(mvc, appId);
        String added = send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/add",
                "{\"groupName\":\"" + name + "\",\"order\":1,\"tagList\":[{\"name\":\"高\"},{\"name\":\"低\"}]}");
        // The group id and tag ids here are WeCom ids, which the later update and delete bodies
        // refer to.
        String groupId = JsonPath.read(added, "$.data.groupId");
        String high = JsonPath.read(added, "$.data.tagList[0].id");
        String low = JsonPath.read(added, "$.data.tagList[1].id");

        // Renames the group by appending "2", renames the first tag to 很高, keeps 低 and adds 中
        // without an id, so it is created as a new tag.
        send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/update", "{\"groupId\":\"" + groupId + "\",\"groupName\":\"" + name
                + "2\",\"tagList\":[{\"id\":\"" + high + "\",\"name\":\"很高\"},{\"id\":\"" + low + "\",\"name\":\"低\"},{\"name\":\"中\"}]}");
        // Deleting by wxTagIdList removes only the tag 低, leaving 很高 and 中.
        send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/delete", "{\"wxTagIdList\":[\"" + low + "\"]}");
        // a group this program never stored is refused
        Assertions.assertEquals("该标签分组不存在", JsonPath.read(send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/update",
                "{\"groupId\":\"etgrp" + appId + "\",\"groupName\":\"" + name + "\"}"), "$.message"));
        // The refresh pulls every group of the corp, including the seeded group etgrpseed1 checked
        // below.
        mvc.perform(get("/api/admin/v1/wxCropCustomerTagGroup/refresh").header("appId", appId))
                .andExpect(jsonPath("$.data").value("刷新成功"));

        // WeCom holds exactly the two tags left, in the order 很高, 中.
        Assertions.assertEquals(List.of("很高", "中"), standInTags(groupId));
        mvc.perform(get("/api/admin/v1/wxCropCustomerTagGroup/list").header("appId", appId))
                .andExpect(jsonPath("$.data.cropList[?(@.groupId=='" + groupId + "')].name").value(name + "2"))
                .andExpect(jsonPath("$.data.cropList[?(@.groupId=='" + groupId + "')].tagList.length()").value(2))
                .andExpect(jsonPath("$.data.cropList[?(@.groupId=='etgrpseed1')].tagList.length()").value(2));
        // The mobile listByGroup returns three groups for this tenant.
        mvc.perform(get("/api/v1/wxCropCustomerTagGroup/listByGroup").header("appId", appId))
                .andExpect(jsonPath("$.data.length()").value(3));
        // tags from add and from refresh name their corp alike
        Assertions.assertEquals(List.of(CORP), jdbc.queryForList(
                "SELECT DISTINCT crop_app_id FROM wx_crop_customer_tag WHERE app_id = ?", String.class, appId));

        // Deleting by wxTagGroupIdList removes the whole group.
        send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/delete", "{\"wxTagGroupIdList\":[\"" + groupId + "\"]}");
        Assertions.assertEquals(List.of(), standInTags(groupId));
        // Neither tag id from add is left in the local table: 低 was deleted by tag, 很高 with its
        // group.
        Assertions.assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_customer_tag WHERE tag_id IN (?, ?)",
                Integer.class, high, low));
    }
}
