/*
 * Drives the new-customer leaderboard end to end over MockMvc for a fresh tenant. It first
 * registers a corp app that ties the tenant to a corp id, then inserts first-add events, a user
 * and a department straight into the tables through JdbcTemplate. After that it configures the
 * board size and reads the admin list, the Excel export and the member endpoints, which pick the
 * member from the session cookie. The second test checks the refusals for a tenant with no corp
 * app, an unknown period name and a size that is out of range.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.cyvedex.wx.service.crop.AddNewCustomerRankService;

/**
 * J32: the new-customer leaderboard counts the first-add events of the period, ranks them, keeps
 * the configured size, stores past periods, exports an Excel file and tells a member their rank.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class AddNewCustomerRankControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AddNewCustomerRankService rankService;

    /**
     * Each row gets a random id and a random customer id, so calling this three times for one user
     * counts as three events for that user on that day.
     */
    private void event(String cropId, String userId, LocalDate day) {
        jdbc.update("INSERT INTO wx_customer_first_add_event (id, customer_id, user_id, crop_id, create_time, day, scope)"
                + " VALUES (?, ?, ?, ?, NOW(), ?, 'crop')", UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                userId, cropId, day.toString());
    }

    @Test
    void rankConfigureListExportAndMine() throws Exception {
        // A random appId gives the test its own tenant, and the "ww" prefix with eight random
        // characters gives it its own corp id.
        String appId = UUID.randomUUID().toString();
        String cropId = "ww" + UUID.randomUUID().toString().substring(0, 8);
        // The response is not checked; this call only links the tenant to the corp id, which the
        // leaderboard endpoints need before they answer at all.
        mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"通讯录\",\"cropId\":\"" + cropId + "\",\"agentId\":-1,\"secret\":\"s\"}"));
        LocalDate today = LocalDate.now();
        // This week's counts are zhangsan 3, lisi 2 and wangwu 1.
        for (String userId : new String[] {"zhangsan", "zhangsan", "zhangsan", "lisi", "lisi", "wangwu"}) {
            event(cropId, userId, today);
        }
        // Seven days back always falls in the previous week whatever today's weekday is, so last
        // week holds wangwu alone with 1.
        event(cropId, "wangwu", today.minusDays(7));
        // Only zhangsan gets a user row and a department link, so he is the only entry with a name
        // and a department to check.
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, name, crop_app_id, app_id, is_deleted) VALUES (?, 'zhangsan', '张三', ?, ?, 0)",
                UUID.randomUUID().toString(), cropId, appId);
        String deptId = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO wx_crop_dept (id, name, app_id, is_deleted) VALUES (?, '销售部', ?, 0)", deptId, appId);
        jdbc.update("INSERT INTO wx_crop_user_dept (id, user_id, wx_crop_dept_id, crop_app_id) VALUES (?, 'zhangsan', ?, ?)",
                UUID.randomUUID().toString(), deptId, cropId);

        // A size of 2 limits the board, so the third-placed wangwu drops out of the listed
        // entries.
        mvc.perform(post("/api/admin/v1/add-new-customer-rank/config/update").header("appId", appId).param("size", "2"))
                .andExpect(jsonPath("$.data").value("ok"));
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/config/get").header("appId", appId))
                .andExpect(jsonPath("$.data.size").value(2));
        // The counts 3, 2 and 1 are cut to two entries: zhangsan first with 3 and lisi ranked 2.
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/list").header("appId", appId).param("period", "thisWeek"))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].userId").value("zhangsan"))
                .andExpect(jsonPath("$.data[0].name").value("张三"))
                .andExpect(jsonPath("$.data[0].quantity").value(3))
                .andExpect(jsonPath("$.data[0].department").value("销售部"))
                .andExpect(jsonPath("$.data[1].rank").value(2));
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/list").header("appId", appId).param("period", "lastWeek"))
                .andExpect(jsonPath("$.data[0].userId").value("wangwu"))
                .andExpect(jsonPath("$.data[0].quantity").value(1));
        // Only one stored row for this corp has a range period containing "~", even though both
        // this week and last week were read.
        Assertions.assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wx_add_new_customer_rank WHERE crop_id = ?"
                + " AND period LIKE '%~%'", Integer.class, cropId));
        // The filename in Content-Disposition is checked in its URL-encoded form, as the header
        // carries it.
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/export").header("appId", appId).param("period", "thisWeek"))
                .andExpect(content().contentTypeCompatibleWith("application/vnd.ms-excel"))
                .andExpect(header().string("Content-Disposition", Matchers.containsString("%E6%8B%89%E6%96%B0%E6%8E%92%E8%A1%8C.xls")));

        // wangwu's own rank comes back as 3 with 1 customer, even though the list itself holds
        // only the two configured entries.
        mvc.perform(get("/api/v1/add-new-customer-rank/week").header("appId", appId).param("day", today.toString())
                .cookie(new Cookie("session_wxcrop_wxuser_id", "wangwu")))
                .andExpect(jsonPath("$.data.list.length()").value(2))
                .andExpect(jsonPath("$.data.me.rank").value(3))
                .andExpect(jsonPath("$.data.me.quantity").value(1));
        // a member not yet synced, with no customers, is ranked 0
        mvc.perform(get("/api/v1/add-new-customer-rank/week").header("appId", appId).param("day", today.toString())
                .cookie(new Cookie("session_wxcrop_wxuser_id", "zhaoliu")))
                .andExpect(jsonPath("$.data.me.rank").value(0));
        // The all-time board takes no day parameter and picks the member only from the cookie.
        mvc.perform(get("/api/v1/add-new-customer-rank/total").header("appId", appId)
                .cookie(new Cookie("session_wxcrop_wxuser_id", "wangwu")))
                .andExpect(jsonPath("$.data.me.rank").value(1))
                .andExpect(jsonPath("$.data.list.length()").value(1));
        // a period read for the first time is ranked and stored whole, and cut to the size asked for
        Assertions.assertEquals(2, rankService.selectListByPeriod(today + "~" + today, cropId, "crop", 2).size());
    }

    @Test
    void refusesWhatItCannotRank() throws Exception {
        // A fresh appId has no corp app yet, so the board is refused before any period is looked
        // at.
        String appId = UUID.randomUUID().toString();
        mvc.perform(get("/api/v1/add-new-customer-rank/total").header("appId", appId))
                .andExpect(jsonPath("$.message").value("该应用尚未配置企业号"));
        // A corp id that has no events is enough to get past the first refusal.
        mvc.perform(post("/api/admin/v1/cropApp/add").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"通讯录\",\"cropId\":\"ww-none\",\"agentId\":-1,\"secret\":\"s\"}"));
        // "today" is not an accepted period name, while thisWeek and lastWeek are accepted in the
        // first test.
        mvc.perform(get("/api/admin/v1/add-new-customer-rank/list").header("appId", appId).param("period", "today"))
                .andExpect(jsonPath("$.message").value("时间范围非法"));
        // A size of 101 is refused, while the first test shows that 2 is accepted.
        mvc.perform(post("/api/admin/v1/add-new-customer-rank/config/update").header("appId", appId).param("size", "101"))
                .andExpect(jsonPath("$.message").value("排行榜列表数非法"));
    }
}
