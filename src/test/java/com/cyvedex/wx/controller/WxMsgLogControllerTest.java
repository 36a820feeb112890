/*
 * Seeds three send-log rows for a fresh tenant, the first with one job row and one item row, then
 * drives the admin log, item and job endpoints through MockMvc with that tenant in the appId
 * header. Each response is read from the data field of the JSON envelope. The last step deletes
 * the first log and then counts its job rows straight from the table.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J14: the send history (logs, their items and jobs) is paged with its total, read one by one, and
 * a log is deleted with its jobs. Another module writes these rows, so the test inserts them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxMsgLogControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void pageGetAndDeleteHistory() throws Exception {
        // A random tenant per run keeps the page totals below limited to the rows inserted here.
        String appId = UUID.randomUUID().toString();
        // The job and item ids are built from this id plus "j" or "i", so the later reads can name
        // them without querying.
        String logId = UUID.randomUUID().toString().replace("-", "");
        // Only the first of the three logs gets the known id; the other two exist to be counted by
        // the page total.
        for (int i = 0; i < 3; i++) {
            jdbc.update("INSERT INTO wx_msg_log (id, app_id, title, status, is_deleted, create_time) VALUES (?, ?, ?, 1, 0, NOW())",
                    i == 0 ? logId : UUID.randomUUID().toString(), appId, "notice " + i);
        }
        // The job is tied to the first log through wx_msg_log_id, which is what the delete at the
        // end is checked against.
        jdbc.update("INSERT INTO wx_msg_job (id, wx_msg_log_id, open_id, title, status, app_id, create_time) VALUES (?, ?, 'o1', 'notice 0', 0, ?, NOW())",
                logId + "j", logId, appId);
        jdbc.update("INSERT INTO wx_msg_log_item (id, wx_msg_log_id, open_id, title, status, app_id, create_time) VALUES (?, ?, 'o1', 'notice 0', 1, ?, NOW())",
                logId + "i", logId, appId);

        // With pageSize 2 and three rows, total must be 3 while the list holds 2, so total counts
        // every matching row and not just the page.
        mvc.perform(get("/api/admin/v1/wxMsgLog/page").header("appId", appId).param("pageSize", "2"))
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.list.length()").value(2));
        mvc.perform(get("/api/admin/v1/wxMsgLog/get").header("appId", appId).param("id", logId))
                .andExpect(jsonPath("$.data.title").value("notice 0"));
        mvc.perform(get("/api/admin/v1/wxMsgLogItem/page").header("appId", appId).param("wxMsgLogId", logId))
                .andExpect(jsonPath("$.data.total").value(1));
        mvc.perform(get("/api/admin/v1/wxMsgLogItem/get").header("appId", appId).param("id", logId + "i"))
                .andExpect(jsonPath("$.data.openId").value("o1"));
        mvc.perform(get("/api/admin/v1/wxMsgJob/page").header("appId", appId))
                .andExpect(jsonPath("$.data.list[0].id").value(logId + "j"));
        mvc.perform(get("/api/admin/v1/wxMsgJob/get").header("appId", appId).param("id", logId + "j"))
                .andExpect(jsonPath("$.data.wxMsgLogId").value(logId));

        // The delete reports 1 as its data.
        mvc.perform(post("/api/admin/v1/wxMsgLog/delete").header("appId", appId).param("id", logId))
                .andExpect(jsonPath("$.data").value(1));
        // A job count of 0 for the deleted log shows that its jobs went with it.
        Assertions.assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wx_msg_job WHERE wx_msg_log_id = ?", Integer.class, logId));
    }
}
