package com.cyvedex.wx.mobile.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import com.cyvedex.wx.component.CustomerJoinGroupHook;

/**
 * J28 and J29: a WeCom group chat is refreshed from the stand-in, browsed with its members and
 * statistics, and its membership changes are recorded.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public class WxCropCustomerGroupChatControllerTest {

    public static final String CORP = "ww2a3b4c5d6e7f8091";
    /**
     * Session cookie the mobile endpoints read as the signed-in member; its value matches the
     * seeded member row and the chat owner, which the remark and refusal checks depend on.
     */
    public static final Cookie ZHANGSAN = new Cookie("session_wxcrop_wxuser_id", "zhangsan");

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    /** A fresh tenant with the seed corp's contact app. */
    public static String contactTenant(MockMvc mvc) throws Exception {
        // A random appId isolates the tenant, so every query filtered by appId sees only this
        // test's rows.
        String appId = UUID.randomUUID().toString();
        // Registers the contact app for CORP under the new appId; the code 200 check stops the
        // test early if the tenant was not created.
        mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"客户联系\",\"cropId\":\"" + CORP + "\",\"agentId\":1000002,"
                        + "\"secret\":\"contact-secret-2a3b4c5d6e7f8091aa\",\"mark\":\"contact\"}"))
                .andExpect(jsonPath("$.code").value(200));
        return appId;
    }

    /** What happens in WeCom: the object replaces or joins the seed corp's list at the stand-in. */
    public static void putAtStandIn(int port, String list, String key, String json) {
        new RestTemplate().postForObject("http://localhost:" + port + "/stand-in/corp/put?corpid=" + CORP + "&list=" + list
                + "&key=" + key, json, String.class);
    }

    static String chat(String chatId, String owner, String... members) {
        // The fixed name contains VIP, which the page query's name filter matches, and create_time
        // falls after the page's startTime.
        return "{\"chat_id\":\"" + chatId + "\",\"name\":\"VIP客户群\",\"owner\":\"" + owner
                + "\",\"create_time\":1704200000,\"member_list\":[" + String.join(",", members) + "]}";
    }

    static String member(String userid, int type, int joinScene) {
        // join_time is derived from joinScene, e.g. joinScene 3 gives 1704200003; unionid is un-
        // plus the userid, which the hook assertion expects for the joiner.
        return "{\"userid\":\"" + userid + "\",\"type\":" + type + ",\"join_time\":" + (1704200000 + joinScene)
                + ",\"join_scene\":" + joinScene + ",\"unionid\":\"un-" + userid + "\"}";
    }

    @Test
    void browseChatsMembersAndStats() throws Exception {
        String appId = contactTenant(mvc);
        String chatId = "wr" + UUID.randomUUID(), customer = "wm" + UUID.randomUUID();
        // The owner joins as type 1 and the customer as type 2, giving the two members that
        // pageCustomer totals count.
        putAtStandIn(standInPort, "group_chats", "chat_id", chat(chatId, "zhangsan", member("zhangsan", 1, 1), member(customer, 2, 3)));
        // members, departments and customers come from the other WeCom syncs; the same customer also in another tenant
        jdbc.update("INSERT INTO wx_crop_dept (id, name, dept_id, parent_id, app_id, is_deleted) VALUES (?, '示例科技', 1, 0, ?, 0)", "d" + appId, appId);
        // Gender 1 on the member and 2 on the customer give the one male and one female that the
        // statistics check expects.
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, name, gender, app_id, is_deleted) VALUES (?, 'zhangsan', '张三', 1, ?, 0)", "u" + appId, appId);
        // Links the member to the department, which listOwnerToDept groups owners by.
        jdbc.update("INSERT INTO wx_crop_user_dept (id, user_id, dept_id, wx_crop_user_id, wx_crop_dept_id) VALUES (?, 'zhangsan', 1, ?, ?)", "ud" + appId, "u" + appId, "d" + appId);
        // The second customer row has the same external id under tenant 'other'; the customerList
        // length of 1 checks that it is not counted for this appId.
        jdbc.update("INSERT INTO wx_crop_customer (id, external_user_id, name, gender, app_id, is_deleted) VALUES (?, ?, '林二', 2, ?, 0), (?, ?, '林二', 2, 'other', 0)",
                "c" + appId, customer, appId, "o" + appId, customer);
        // The remark this member gave the customer, which the mobile pageCustomer must return as
        // remarkName.
        jdbc.update("INSERT INTO wx_crop_customer_follow_user (id, customer_id, user_id, remark, app_id, is_deleted) VALUES (?, ?, 'zhangsan', '林经理', ?, 0)", "f" + appId, "c" + appId, appId);
        // No expectation here: it is a setup step, and the next query fails if nothing was stored.
        mvc.perform(post("/api/v1/wxCropCustomerGroupChat/refreshByWxChatId").header("appId", appId).param("wxChatId", chatId));
        // The stored row's own id, distinct from the WeCom chat id; get and getByChatId are
        // checked against it.
        String id = jdbc.queryForObject("SELECT id FROM wx_crop_customer_group_chat WHERE chat_id = ?", String.class, chatId);

        String admin = "/api/admin/v1/wxCropCustomerGroupChat/", mobile = "/api/v1/wxCropCustomerGroupChat/";
        mvc.perform(get(admin + "get").header("appId", appId).param("id", id)).andExpect(jsonPath("$.data.chatId").value(chatId));
        // With showTodayUserChange set, todayIn is 0 because no membership change has been
        // recorded for this chat yet.
        mvc.perform(get(admin + "page").header("appId", appId).param("showTodayUserChange", "true").param("name", "VIP")
                .param("startTime", "2024-01-01 00:00:00"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].ownerName").value("张三"))
                .andExpect(jsonPath("$.data.list[0].todayIn").value(0));
        mvc.perform(get(admin + "listOwner").header("appId", appId)).andExpect(jsonPath("$.data[0].ownerName").value("张三"));
        // The admin view counts both members, owner and customer, without a session cookie.
        mvc.perform(get(admin + "pageCustomer").header("appId", appId).param("chatId", chatId)).andExpect(jsonPath("$.data.total").value(2));
        mvc.perform(get(admin + "listOwnerToDept").header("appId", appId)).andExpect(jsonPath("$.data[0].userList[0].userId").value("zhangsan"));
        mvc.perform(get(mobile + "get").header("appId", appId).param("id", id)).andExpect(jsonPath("$.data.chatId").value(chatId));
        mvc.perform(get(mobile + "getByChatId").header("appId", appId).param("chatId", chatId)).andExpect(jsonPath("$.data.id").value(id));
        // The mobile view, with the session, also counts both and adds the signed-in member's
        // remark to the customer's entry.
        mvc.perform(get(mobile + "pageCustomer").header("appId", appId).cookie(ZHANGSAN).param("chatId", chatId))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[1].remarkName").value("林经理"));
        // another member's remarks are not for zhangsan
        mvc.perform(get(mobile + "pageCustomer").header("appId", appId).cookie(ZHANGSAN).param("chatId", chatId).param("wxUserId", "lisi"))
                .andExpect(jsonPath("$.code").value(40101));
        // One male member and one female customer are counted, but customerList holds only the
        // customer, flagged as joined since it is in the member list.
        mvc.perform(get(mobile + "statsChatCustomer").header("appId", appId).cookie(ZHANGSAN).param("chatId", chatId))
                .andExpect(jsonPath("$.data.statsUser.maleQuantity").value(1))
                .andExpect(jsonPath("$.data.statsUser.femaleQuantity").value(1))
                .andExpect(jsonPath("$.data.customerList.length()").value(1))
                .andExpect(jsonPath("$.data.customerList[0].isJoined").value(true));
    }

    @Test
    void refreshChatAndRecordWhoJoinsAndLeaves() throws Exception {
        String appId = contactTenant(mvc);
        String chatId = "wr" + UUID.randomUUID(), leaver = "wm" + UUID.randomUUID(), joiner = "wm" + UUID.randomUUID();
        putAtStandIn(standInPort, "group_chats", "chat_id", chat(chatId, "zhangsan", member("zhangsan", 1, 1), member(leaver, 2, 3)));
        // Refreshing twice must still report two members and leave two member rows, not four.
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/api/v1/wxCropCustomerGroupChat/refreshByWxChatId").header("appId", appId).param("wxChatId", chatId))
                    .andExpect(jsonPath("$.data.quantity").value(2));
        }
        // group_chat_id holds the WeCom chat id, not the chat row's id.
        Assertions.assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_customer_group_chat_user WHERE group_chat_id = ?", Integer.class, chatId));

        // New member list: the leaver drops out and the joiner arrives with join scene 2.
        putAtStandIn(standInPort, "group_chats", "chat_id", chat(chatId, "zhangsan", member("zhangsan", 1, 1), member(joiner, 2, 2)));
        mvc.perform(get("/api/v1/test/saveUserChangeWhenGroupChange").param("chatId", chatId)).andExpect(jsonPath("$.data").value("ok"));
        // Ordering by action DESC puts "out" before "in", so the list order is fixed.
        Assertions.assertEquals(List.of("out " + leaver, "in " + joiner), jdbc.queryForList(
                "SELECT CONCAT(action, ' ', wx_user_id) FROM wx_crop_customer_group_user_change WHERE chat_id = ? AND app_id = ? ORDER BY action DESC",
                String.class, chatId, appId));
        // The leaver's member row stays, with status set to out.
        Assertions.assertEquals("out", jdbc.queryForObject("SELECT status FROM wx_crop_customer_group_chat_user WHERE group_chat_id = ? AND user_id = ?",
                String.class, chatId, leaver));
        // The hook gets the joiner's unionid list, external id list, chat id and appId; contains
        // is used because CALLS accumulates calls from every test in the context.
        Assertions.assertTrue(JoinHook.CALLS.contains(List.of(List.of("un-" + joiner), List.of(joiner), chatId, appId)), JoinHook.CALLS.toString());
    }
}

/** Another module's hook (a bean of the shared context): keeps what each dispatch passed. */
@Component
class JoinHook implements CustomerJoinGroupHook {
    /**
     * Static so the test can read it without looking up the bean; it is never cleared, so entries
     * from earlier tests stay.
     */
    static final List<List<Object>> CALLS = new ArrayList<>();

    @Override
    public void joinWithUnionId(List<String> list, List<String> list1, String column, String tag) {
        // Stores the four arguments in call order, the same order the assertion builds its
        // expected list in.
        CALLS.add(List.of(list, list1, column, tag));
    }
}
