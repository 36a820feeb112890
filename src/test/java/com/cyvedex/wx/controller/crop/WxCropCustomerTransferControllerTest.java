package com.cyvedex.wx.controller.crop;

import static com.cyvedex.wx.mobile.crop.WxCropCustomerGroupChatControllerTest.contactTenant;
import static com.cyvedex.wx.mobile.crop.WxCropCustomerGroupChatControllerTest.putAtStandIn;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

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

/**
 * J30: a resigned member's customer and group chat are handed over at the stand-in and their
 * transfer rows move on; a customer already being allocated is refused.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropCustomerTransferControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    @Test
    void handOverCustomerAndChat() throws Exception {
        // contactTenant gives a fresh tenant id with the contact app registered.
        String appId = contactTenant(mvc);
        String customer = "wm" + UUID.randomUUID(), chatId = "wr" + UUID.randomUUID();
        // The customer is followed only by lisi, the member being handed over.
        putAtStandIn(standInPort, "customers", "external_userid", "{\"external_userid\":\"" + customer
                + "\",\"name\":\"客户\",\"type\":1,\"follow_user\":[{\"userid\":\"lisi\",\"createtime\":1706800000,\"tag_ids\":[]}]}");
        // The chat is owned by lisi and has him as its one member.
        putAtStandIn(standInPort, "group_chats", "chat_id", "{\"chat_id\":\"" + chatId + "\",\"name\":\"群\",\"owner\":\"lisi\",\"create_time\":1704200000,"
                + "\"member_list\":[{\"userid\":\"lisi\",\"type\":1,\"join_time\":1704200000,\"join_scene\":1}]}");
        // Stores the chat locally, so that the join on chat_id further down finds a row and can
        // show the new owner.
        mvc.perform(post("/api/v1/wxCropCustomerGroupChat/refreshByWxChatId").header("appId", appId).param("wxChatId", chatId));
        // the rows the member's resignation left (another module), and the takeover member
        jdbc.update("INSERT INTO wx_crop_customer_transfer (id, original_user_id, resource_id, type, status, app_id, create_time, is_deleted)"
                + " VALUES (?, 'lisi', ?, 'customer', 'await_allocation', ?, NOW(), 0), (?, 'lisi', ?, 'chat', 'await_allocation', ?, NOW(), 0)",
                "t" + customer, customer, appId, "t" + chatId, chatId, appId);
        // The takeover member's row lets the transfer page resolve aimsUserName to a name.
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, name, app_id, is_deleted) VALUES (?, 'zhangsan', '张三', ?, 0)", "u" + appId, appId);

        // One handover of the customer from lisi to zhangsan, reused unchanged for the second
        // call.
        String handOver = "[{\"externalUserid\":\"" + customer + "\",\"handoverUserid\":\"lisi\",\"takeoverUserid\":\"zhangsan\"}]";
        mvc.perform(post("/api/admin/v1/wxCropCustomerTransfer/transferCustomer").header("appId", appId)
                .contentType(MediaType.APPLICATION_JSON).content(handOver))
                .andExpect(jsonPath("$.data.success").value(1));
        // The first call moved the customer's row out of await_allocation, so repeating it is
        // refused.
        mvc.perform(post("/api/admin/v1/wxCropCustomerTransfer/transferCustomer").header("appId", appId)
                .contentType(MediaType.APPLICATION_JSON).content(handOver))
                .andExpect(jsonPath("$.message").value("所选列表中有不可分配状态的客户!"));
        mvc.perform(post("/api/admin/v1/wxCropCustomerTransfer/groupChatTransfer").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"chatIdList\":[\"" + chatId + "\"],\"handoverUserid\":\"lisi\",\"newOwner\":\"zhangsan\"}"))
                .andExpect(jsonPath("$.data.success").value(1));

        // The customer transfer row now reads allocating, with the takeover member's name beside
        // it.
        mvc.perform(get("/api/admin/v1/wxCropCustomerTransfer/pages").header("appId", appId).param("type", "customer"))
                .andExpect(jsonPath("$.data.list[0].status").value("allocating"))
                .andExpect(jsonPath("$.data.list[0].aimsUserName").value("张三"));
        // For the chat, the transfer row reads success and the stored chat's owner is now
        // zhangsan.
        Assertions.assertEquals("success zhangsan", jdbc.queryForObject("SELECT CONCAT(t.status, ' ', g.owner) FROM wx_crop_customer_transfer t"
                + " JOIN wx_crop_customer_group_chat g ON g.chat_id = t.resource_id WHERE t.id = ?", String.class, "t" + chatId));
        String state = new RestTemplate().getForObject("http://localhost:" + standInPort + "/stand-in/state", String.class);
        Assertions.assertTrue(state.contains("\"type\":\"customer\",\"id\":\"" + customer + "\",\"handover_userid\":\"lisi\",\"takeover_userid\":\"zhangsan\"")
                && state.contains("\"type\":\"group_chat\",\"id\":\"" + chatId + "\",\"handover_userid\":\"lisi\",\"takeover_userid\":\"zhangsan\""));
    }
}
