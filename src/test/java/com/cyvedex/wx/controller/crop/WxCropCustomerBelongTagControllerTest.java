package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import com.jayway.jsonpath.JsonPath;

/**
 * J27: a customer's tags are set from the admin and the mobile side; the tags added and the tags
 * taken off both reach WeCom.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropCustomerBelongTagControllerTest {

    /**
     * The JSON path in standInTagIds matches this external id, so it must equal the
     * external_user_id stored for the customer below.
     */
    static final String CUSTOMER = "wmcust00000000000000000001";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    private List<String> standInTagIds() {
        String state = new RestTemplate().getForObject("http://localhost:" + standInPort + "/stand-in/state", String.class);
        return JsonPath.read(state, "$.corps[*].customers[?(@.external_userid=='" + CUSTOMER
                + "')].follow_user[?(@.userid=='zhangsan')].tag_ids[*]");
    }

    @Test
    void tagsReachWeCom() throws Exception {
        String appId = UUID.randomUUID().toString();
        // The contact app is registered for the tenant before any tag call is made.
        WxCropCustomerTagGroupControllerTest.contactApp(mvc, appId);
        // The group name carries the first 8 characters of the tenant id so each run creates a
        // distinct group.
        String added = WxCropCustomerTagGroupControllerTest.send(mvc, appId, "/api/admin/v1/wxCropCustomerTagGroup/add",
                "{\"groupName\":\"等级" + appId.substring(0, 8) + "\",\"tagList\":[{\"name\":\"A\"},{\"name\":\"B\"}]}");
        // The add response gives WeCom tag ids, while save takes the local row ids, hence the two
        // lookups by tag_id.
        String wxA = JsonPath.read(added, "$.data.tagList[0].id");
        String wxB = JsonPath.read(added, "$.data.tagList[1].id");
        String a = jdbc.queryForObject("SELECT id FROM wx_crop_customer_tag WHERE tag_id = ?", String.class, wxA);
        String b = jdbc.queryForObject("SELECT id FROM wx_crop_customer_tag WHERE tag_id = ?", String.class, wxB);
        String customerId = UUID.randomUUID().toString();
        // a customer the WeCom sync stored: followed by zhangsan
        jdbc.update("INSERT INTO wx_crop_customer (id, user_id, external_user_id, app_id, is_deleted) VALUES (?, 'zhangsan', ?, ?, 0)",
                customerId, CUSTOMER, appId);

        // The two local tag ids are joined with an underscore into one tagId parameter.
        mvc.perform(post("/api/admin/v1/wxCropCustomerBelongTag/save").header("appId", appId)
                .param("customerId", customerId).param("tagId", a + "_" + b))
                .andExpect(jsonPath("$.data").value("设置成功"));
        // containsAll is used because the follow entry may carry other tags besides these two.
        Assertions.assertTrue(standInTagIds().containsAll(List.of(wxA, wxB)));

        // Saving only tag a from the mobile path must take b off at WeCom, as the next two
        // assertions check.
        mvc.perform(post("/api/v1/wxCropCustomerBelongTag/save").header("appId", appId)
                .param("customerId", customerId).param("tagId", a))
                .andExpect(jsonPath("$.data").value("设置成功"));
        Assertions.assertTrue(standInTagIds().contains(wxA));
        Assertions.assertFalse(standInTagIds().contains(wxB));
        // isCheck marks which tags of the group the customer currently holds.
        mvc.perform(get("/api/admin/v1/wxCropCustomerTagGroup/listByGroup").header("appId", appId).param("customerId", customerId))
                .andExpect(jsonPath("$.data[0].tagList[?(@.id=='" + a + "')].isCheck").value(true))
                .andExpect(jsonPath("$.data[0].tagList[?(@.id=='" + b + "')].isCheck").value(false));
        // a tag marked deleted is no longer listed in its group
        jdbc.update("UPDATE wx_crop_customer_tag SET is_deleted = 1 WHERE id = ?", b);
        // After b is marked deleted, the group lists only a.
        mvc.perform(get("/api/admin/v1/wxCropCustomerTagGroup/listByGroup").header("appId", appId).param("customerId", customerId))
                .andExpect(jsonPath("$.data[0].tagList.length()").value(1));
    }
}
