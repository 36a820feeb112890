package com.cyvedex.wx.scheduler;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * J35: the daily run stores, for a tenant with a WeCom contact app, one statistics row per member
 * and the tenant's row summed over its departments, from the stand-in's conversations.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxConversationGrowthSchedulerTest {

    @Autowired
    private WxConversationGrowthScheduler scheduler;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    @Test
    void savesOneRowPerMemberAndTheTenantRow() {
        String appId = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO wx_crop_app (id, name, crop_id, agent_id, secret, mark, app_id) VALUES (?, '客户联系', 'ww2a3b4c5d6e7f8091', 1000002, "
                + "'contact-secret-2a3b4c5d6e7f8091aa', 'contact', ?)", UUID.randomUUID().toString(), appId);
        // Three members; the first test expects a row for each, including members with no
        // messages.
        for (String userId : new String[] { "zhangsan", "lisi", "wangwu" }) {
            jdbc.update("INSERT INTO wx_crop_user (id, user_id, app_id, is_deleted) VALUES (?, ?, ?, 0)", UUID.randomUUID().toString(), userId, appId);
        }
        // One department, which the tenant row is summed over.
        jdbc.update("INSERT INTO wx_crop_dept (id, dept_id, app_id, is_deleted) VALUES (?, 1, ?, 0)", UUID.randomUUID().toString(), appId);
        // the day of zhangsan's first reply in the seed (89400 s before the stand-in started)
        long started = ((Number) new RestTemplate().getForObject("http://localhost:" + standInPort + "/stand-in/state", Map.class)
                .get("started")).longValue();
        String day = Instant.ofEpochSecond(started - 89400).atZone(ZoneId.systemDefault()).toLocalDate().toString();

        scheduler.saveDailyConversationGrowth(day);
        scheduler.saveDailyConversationGrowth(day); // a rerun replaces the day's rows

        List<Map<String, Object>> users = jdbc.queryForList(
                "SELECT * FROM wx_conversation_growth_by_user WHERE app_id = ? AND day = ? ORDER BY wx_user_id", appId, day);
        // Ordered by wx_user_id, so zhangsan is the last entry, at index 2.
        Assertions.assertEquals(List.of("lisi", "wangwu", "zhangsan"), users.stream().map(u -> u.get("wx_user_id")).toList());
        // At least one message, not an exact count, so the check holds however many seeded
        // messages fall on the day.
        Assertions.assertTrue(((Number) users.get(2).get("message_quantity")).intValue() >= 1);
        Map<String, Object> tenant = jdbc.queryForMap("SELECT * FROM wx_conversation_growth WHERE app_id = ? AND day = ?", appId, day);
        // The tenant's message and conversation totals must each equal the sum over the member
        // rows.
        Assertions.assertEquals(users.stream().mapToInt(u -> ((Number) u.get("message_quantity")).intValue()).sum(),
                ((Number) tenant.get("message_quantity")).intValue());
        Assertions.assertEquals(users.stream().mapToInt(u -> ((Number) u.get("conversation_quantity")).intValue()).sum(),
                ((Number) tenant.get("conversation_quantity")).intValue());
    }

    @Test
    void aMemberWhoseDownloadFailsKeepsItsStoredRow() {
        // A fixed day for which the member's row was stored earlier.
        String appId = UUID.randomUUID().toString(), day = "2024-03-01";
        jdbc.update("INSERT INTO wx_crop_app (id, name, crop_id, agent_id, secret, mark, app_id) VALUES (?, '客户联系', 'ww2a3b4c5d6e7f8091', 1000002, "
                + "'contact-secret-2a3b4c5d6e7f8091aa', 'contact', ?)", UUID.randomUUID().toString(), appId);
        // a member WeCom no longer answers for, with the figures an earlier run stored
        jdbc.update("INSERT INTO wx_crop_user (id, user_id, app_id, is_deleted) VALUES (?, 'zhaoliu', ?, 0)", UUID.randomUUID().toString(), appId);
        // The earlier run's figures: 3 conversations and 7 messages.
        jdbc.update("INSERT INTO wx_conversation_growth_by_user (id, day, app_id, wx_user_id, conversation_quantity, message_quantity) "
                + "VALUES (?, ?, ?, 'zhaoliu', 3, 7)", UUID.randomUUID().toString(), day, appId);

        scheduler.saveDailyConversationGrowth("2024-02-29"); // nothing stored, nothing downloaded
        // This run covers the stored day, but the member's download fails.
        scheduler.saveDailyConversationGrowth(day);

        // Still 7 after the run, so the failed download neither overwrote nor deleted the stored
        // row.
        Assertions.assertEquals(7, jdbc.queryForObject("SELECT message_quantity FROM wx_conversation_growth_by_user WHERE app_id = ? AND day = ?",
                Integer.class, appId, day));
    }
}
