/*
 * Inserts two wx_app rows with service type 2, one with status 1 and one with status 9, then
 * starts a second application context so that its startup warm-up reads rows that now exist. Redis
 * is then read through the injected SimpleRedisTemplate under both key forms. The by-wxAppId key
 * must hold both rows, while the appId + "2_wxapp" key must exist for the status-1 row only. The
 * finally block deletes the rows and both keys, so they do not reach later tests even when an
 * assertion fails.
 */
package com.cyvedex.wx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.persistence.WxAppMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * J37: starting the program caches every wx_app row under its wxAppId, and only authorised
 * (status 1) rows under appId + serviceType + "_wxapp".
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxAppCacheWarmUpTest {

    @Autowired
    private WxAppMapper wxAppMapper;

    @Autowired
    private SimpleRedisTemplate redis;

    @Test
    void startWarmsTheWxAppCache() {
        // Both rows are inserted before the try block, so the cleanup in finally always has both
        // of them to delete.
        WxApp authorised = wxApp(1);
        WxApp ended = wxApp(9);
        try {
            // a second start of the program, now that the rows exist
            try (ConfigurableApplicationContext started = new SpringApplicationBuilder(WxApplication.class)
                    .run("--server.port=0")) {
                assertEquals(1, redis.get(authorised.getWxAppId(), WxApp.class).getStatus());
                assertEquals(9, redis.get(ended.getWxAppId(), WxApp.class).getStatus());
                // The "2" is the serviceType that wxApp sets, joined as text between the appId and
                // the "_wxapp" suffix.
                WxApp byAppId = redis.get(authorised.getAppId() + "2_wxapp", WxApp.class);
                assertNotNull(byAppId);
                assertEquals(authorised.getWxAppId(), byAppId.getWxAppId());
                // The status-9 row is in the cache by its wxAppId but must have no appId-based
                // entry.
                assertNull(redis.get(ended.getAppId() + "2_wxapp", WxApp.class));
            }
        } finally {
            for (WxApp app : new WxApp[] { authorised, ended }) {
                wxAppMapper.deleteById(app.getId());
                // Both key forms are removed for each row, including the appId key that the
                // status-9 row should never have had.
                redis.delete(app.getWxAppId(), app.getAppId() + "2_wxapp");
            }
        }
    }

    /**
     * Each call gets a fresh wxAppId and base-domain id from createUuid, so repeated runs do not
     * collide on the WeChat id; the appId read later is whatever initBaseDomain sets, since
     * nothing here sets it.
     */
    private WxApp wxApp(int status) {
        WxApp app = new WxApp();
        BaseDomainUtil.initBaseDomain(app, "j37-" + SequenceUtil.createUuid());
        app.setName("J37 app " + status);
        app.setWxAppId("wx-j37-" + SequenceUtil.createUuid());
        app.setServiceType(2);
        app.setStatus(status);
        wxAppMapper.insert(app);
        return app;
    }
}
