package com.cyvedex.wx.scheduler;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wx.domain.WxApp;

/**
 * J13: due send logs and their jobs (another module writes them) are sent by the scheduler, a
 * template message from the official account and a subscribe message from the mini program,
 * each placeholder with its own value; logs, per-recipient log items and job statuses follow.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxMsgJobSchedulerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SimpleRedisTemplate redis;
    @Value("${wechat.stand-in.port}")
    private int standInPort;

    /**
     * The test expects sends to this recipient and to MINI_USER to succeed, while oNotAFan fails.
     */
    private static final String FAN = "oFanA000000000000000000001";
    private static final String MINI_USER = "oMiniB00000000000000000001";

    @Test
    void scheduledRunSendsDueLogs() throws Exception {
        String appId = UUID.randomUUID().toString();
        // the tenant's authorised official account and mini program, cached as authorisation does
        app(appId, "wx-official-account", 2, null);
        app(appId, "wx9d8c7b6a5f4e3d21", 3, "9d8c7b6a5f4e3d21c0b1a2f3e4d5c6b7");
        // Items alternate name and data; "{{start}} 至 {{end}}" checks that two placeholders in one
        // item are both filled.
        template(appId, "会议通知", 2, "TPLmeetingNotice0001", "first", "{{title}}", "keyword1", "{{start}} 至 {{end}}");
        template(appId, "发货通知", 3, "SUBorderShipped00001", "thing1", "{{goods}}", "character_string2", "{{no}}");
        String meeting = log(appId, "{\"title\":\"" + appId + "\",\"start\":\"1/20\",\"end\":\"1/21 (fee $1)\"}", "huiyitongzhi", 2, FAN, "oNotAFan");
        String shipped = log(appId, "{\"goods\":\"" + appId + "\",\"no\":\"SF1\"}", "fahuotongzhi", 3, MINI_USER);
        // A log with no jobs, which the test expects to end with status -1 and zero sent.
        String empty = log(appId, null, null, 2);
        try {
            // Waits up to 90 s, checking every second, since the scheduler runs on its own timer.
            long deadline = System.currentTimeMillis() + 90000;
            while (jdbc.queryForObject("SELECT COUNT(*) FROM wx_msg_log WHERE app_id = ? AND status = 0", Integer.class, appId) > 0
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(1000);
            }
            // Maps each log id to its status and remarks joined by a space.
            Map<String, String> remarks = jdbc.queryForList("SELECT id, CONCAT(status, ' ', remarks) r FROM wx_msg_log WHERE app_id = ?", appId)
                    .stream().collect(Collectors.toMap(r -> (String) r.get("id"), r -> (String) r.get("r")));
            // One of the two recipients failed, yet the log's status is 1.
            Assertions.assertEquals("1 发送成功1条，发送失败1条", remarks.get(meeting));
            Assertions.assertEquals("1 发送成功1条", remarks.get(shipped));
            Assertions.assertEquals("-1 发送成功0条", remarks.get(empty));
            // Ordered by the joined string; each job and its log item match on log id and open_id,
            // and both carry 1 for sent or -1 for failed.
            Assertions.assertEquals(List.of(FAN + " 1 1", MINI_USER + " 1 1", "oNotAFan -1 -1"), jdbc.queryForList(
                    "SELECT CONCAT(j.open_id, ' ', j.status, ' ', i.status) FROM wx_msg_job j JOIN wx_msg_log_item i"
                            + " ON i.wx_msg_log_id = j.wx_msg_log_id AND i.open_id = j.open_id WHERE j.app_id = ? ORDER BY 1", String.class, appId));

            // Keeps only messages whose JSON contains this appId, carried in the title or goods
            // value.
            List<JSONObject> received = JSON.parseObject(new RestTemplate().getForObject("http://localhost:" + standInPort + "/stand-in/state", String.class))
                    .getJSONArray("messages").toJavaList(JSONObject.class).stream()
                    .filter(m -> m.toJSONString().contains(appId)).collect(Collectors.toList());
            Assertions.assertEquals(2, received.size());
            // keyword1 shows both placeholders of one item replaced with their values.
            Assertions.assertEquals("1/20 至 1/21 (fee $1)", received.stream().filter(m -> "template".equals(m.getString("type"))).findFirst()
                    .get().getJSONObject("data").getJSONObject("keyword1").getString("value"));
            Assertions.assertEquals(MINI_USER, received.stream().filter(m -> "subscribe".equals(m.getString("type"))).findFirst().get().getString("touser"));
        } finally {
            // Runs even when an assertion fails, so the cached apps are always removed.
            redis.delete(appId + "2_wxapp", appId + "3_wxapp");
        }
    }

    private void app(String appId, String wxAppId, int serviceType, String secret) {
        WxApp app = new WxApp();
        app.setAppId(appId);
        app.setWxAppId(wxAppId);
        app.setWxAppSecret(secret);
        app.setServiceType(serviceType);
        app.setStatus(1);
        // Key such as appId + "2_wxapp", matching what the finally block deletes.
        redis.set(appId + serviceType + "_wxapp", app);
    }

    private void template(String appId, String name, int serviceType, String wxTemplateId, String... items) throws Exception {
        StringBuilder list = new StringBuilder();
        // Reads items in pairs, so it needs an even count; keyword is set to the same value as
        // name.
        for (int i = 0; i < items.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"name\":\"" + items[i] + "\",\"keyword\":\"" + items[i] + "\",\"data\":\"" + items[i + 1] + "\"}");
        }
        mvc.perform(post("/api/admin/v1/wxMsgTemplate/insert").header("appId", appId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"serviceType\":" + serviceType + ",\"wxTemplateId\":\"" + wxTemplateId
                        + "\",\"templateItemList\":[" + list + "]}"));
    }

    /** A due log with one job per openId. */
    private String log(String appId, String content, String type, int serviceType, String... openIds) {
        // A UUID with its hyphens removed, 32 characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        // Status 0 with a job_time one minute in the past makes the log due.
        jdbc.update("INSERT INTO wx_msg_log (id, app_id, title, target, status, job_time, is_deleted, create_time)"
                + " VALUES (?, ?, 'notice', 'fans', 0, NOW() - INTERVAL 1 MINUTE, 0, NOW())", id, appId);
        for (String openId : openIds) {
            // content is the JSON of placeholder values, null for the empty log; template_type
            // selects the template by its type name.
            jdbc.update("INSERT INTO wx_msg_job (id, wx_msg_log_id, open_id, app_id, template_type, service_type, content, status, create_time)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, 0, NOW())", UUID.randomUUID().toString(), id, openId, appId, type, serviceType, content);
        }
        return id;
    }
}
