/*
 * Calls the services behind the WeCom contact callback directly and checks the rows they write,
 * then reads the leaderboard that uses them. Results of synchronous calls are asserted at once,
 * and asynchronous writes are awaited by polling a count. The tenant, corp id and customer are
 * random, so each count sees only this run. The app linking the appId to the corp is registered
 * just before the leaderboard is read.
 */
package com.cyvedex.wx.service;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.cyvedex.wx.service.crop.CustomerAddEventService;
import com.cyvedex.wx.service.crop.CustomerFirstAddEventService;
import com.cyvedex.wx.service.crop.CustomerUserContactRelationshipService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;

/**
 * J33: the calls of the WeCom contact callback record add events, first adds (read by the J32
 * leaderboard), contact relationships and last follow times, the async ones in the background.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class CustomerAddEventTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private CustomerAddEventService addEvents;
    @Autowired
    private CustomerFirstAddEventService firstAddEvents;
    @Autowired
    private CustomerUserContactRelationshipService relationships;
    @Autowired
    private WxCropCustomerFollowUserService followUsers;

    /**
     * Up to 100 checks, 100 ms apart (about 10 s), then a final assertion, so a timeout fails the
     * test.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(100);
        }
        Assertions.assertTrue(done.get());
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void eventsAndRelationshipsAreRecordedAndFeedTheRank() throws Exception {
        String appId = UUID.randomUUID().toString();
        // "ww" plus the first 8 characters of a UUID, so the corp is new on each run.
        String cropId = "ww" + UUID.randomUUID().toString().substring(0, 8);
        String customer = "wm" + UUID.randomUUID();
        addEvents.saveUserAddCustomerAsync(cropId, appId, customer, "zhangsan");
        addEvents.saveCustomerAddUserAsync(cropId, appId, customer, "lisi");
        // Returns right away: true for the first add of this customer in the corp, false for the
        // next member who adds them.
        Assertions.assertTrue(firstAddEvents.saveIfNotExistAsync(cropId, customer, "zhangsan"));
        Assertions.assertFalse(firstAddEvents.saveIfNotExistAsync(cropId, customer, "lisi"));
        Assertions.assertEquals(3, count("SELECT COUNT(*) FROM wx_customer_first_add_event WHERE crop_id = ? AND day = CURDATE()", cropId));
        relationships.saveRelationshipAsync(appId, "zhangsan", customer);

        String customerRow = UUID.randomUUID().toString();
        // Customer row that the follow user and the last-follow update refer to by its id.
        jdbc.update("INSERT INTO wx_crop_customer (id, external_user_id, app_id, is_deleted) VALUES (?, ?, ?, 0)", customerRow, customer, appId);
        // create_at 1704160000 is a Unix time; the relationship built from this follow user must
        // carry it as create_time.
        jdbc.update("INSERT INTO wx_crop_customer_follow_user (id, customer_id, user_id, create_at, app_id, is_deleted)"
                + " VALUES (?, ?, 'wangwu', 1704160000, ?, 0)", UUID.randomUUID().toString(), customerRow, appId);
        Date lastSent = Timestamp.valueOf("2024-01-02 03:04:05");
        // The key is the member id and the customer row id joined by a comma, mapped to the last
        // send time.
        followUsers.updateLastFollowTimeByConversationAsync(Map.of("wangwu," + customerRow, lastSent));
        // Synchronous: builds relationships from follow users and returns how many, so wangwu's
        // row can be counted at once.
        Assertions.assertTrue(relationships.insertByFollowUser() > 0);
        Assertions.assertEquals(1, count("SELECT COUNT(*) FROM wx_crop_customer_user_contact_relationship WHERE app_id = ?"
                + " AND wx_user_id = 'wangwu' AND create_time = FROM_UNIXTIME(1704160000)", appId));

        // Both directions of add event are expected for today, one each.
        await(() -> count("SELECT COUNT(*) FROM wx_customer_add_event WHERE crop_id = ? AND app_id = ? AND day = CURDATE()"
                + " AND direction IN ('user-add-customer', 'customer-add-user')", cropId, appId) == 2);
        await(() -> count("SELECT COUNT(*) FROM wx_crop_customer_follow_user WHERE customer_id = ? AND last_follow_time = ?",
                customerRow, lastSent) == 1);
        // The relationship saved asynchronously for zhangsan earlier in the test.
        await(() -> count("SELECT COUNT(*) FROM wx_crop_customer_user_contact_relationship WHERE app_id = ? AND wx_user_id = 'zhangsan'", appId) == 1);
        relationships.deleteRelationshipAsync(appId, "zhangsan", customer);
        // Deletion is soft: the row stays, with is_deleted 1 and a delete time.
        await(() -> count("SELECT COUNT(*) FROM wx_crop_customer_user_contact_relationship WHERE app_id = ? AND wx_user_id = 'zhangsan'"
                + " AND is_deleted = 1 AND delete_time IS NOT NULL", appId) == 1);

        // Registers an app for the random corp under this appId, which the leaderboard is read
        // for.
        mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"通讯录\",\"cropId\":\"" + cropId + "\",\"agentId\":-1,\"secret\":\"s\"}"));
        // Only zhangsan's first add counted, so the week's list holds one entry with quantity 1.
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/list").header("appId", appId).param("period", "thisWeek"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].userId").value("zhangsan"))
                .andExpect(jsonPath("$.data[0].quantity").value(1));
    }
}
