/*
 * Runs a WeCom customer sync against the full application context and checks both the database
 * rows and the messages sent for them. Before the test, listen replaces the queue container's
 * listener with a wrapper. The wrapper runs the real listener over a proxied channel, notes which
 * basic* method it called and puts that note with the body on delivered. announced then waits on
 * delivered for one customer. A request carrying a random appId header is bound to the test thread
 * so the rows and messages of this run can be found by that appId. The finally block restores the
 * plain listener with no consumer arguments.
 */
package com.cyvedex.wx.service;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wx.config.mq.WxCropCustomerListener;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.rabbitmq.client.Channel;

/**
 * J34: syncing WeCom customers stores them with their follow users and announces each on
 * exchange.customer, from where queue.customer's container hands it to WxCropCustomerListener,
 * which acks it. Other programs may consume queue.customer too, so while this test runs the
 * container of this program consumes with a higher priority, and records what its listener did.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropCustomerSyncTest {

    /**
     * The corp id is passed to both the token fetch and the syncs, and is expected back in the
     * crop_app_id column.
     */
    private static final String CORP = "ww2a3b4c5d6e7f8091";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerService customerService;
    @Autowired
    private SimpleMessageListenerContainer orderStatusMessageListenerContainer;
    @Autowired
    private WxCropCustomerListener listener;

    /**
     * The container's consumer thread fills this queue and announced drains it on the test thread;
     * each entry reads "<last basic* call> <body>".
     */
    private final BlockingQueue<String> delivered = new LinkedBlockingQueue<>();

    /**
     * The container is stopped before its consumer arguments and listener are changed and started
     * after, so its consumers are recreated with the new settings.
     */
    private void listen(Map<String, Object> consumerArguments, MessageListener messageListener) {
        orderStatusMessageListenerContainer.stop();
        orderStatusMessageListenerContainer.setConsumerArguments(consumerArguments);
        orderStatusMessageListenerContainer.setMessageListener(messageListener);
        orderStatusMessageListenerContainer.start();
    }

    private JSONObject announced(String customerId) throws InterruptedException {
        // Each poll waits up to 20 s for the next delivery, and deliveries for other customers are
        // skipped; a null poll means the wait ran out.
        for (String d; (d = delivered.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (d.contains(customerId)) {
                // substring(9) removes the nine characters of "basicAck " and leaves the JSON
                // body; any other outcome, such as basicNack or null, fails here.
                Assertions.assertTrue(d.startsWith("basicAck "), d);
                return JSON.parseObject(d.substring(9));
            }
        }
        // fail always throws; its generic return type lets it stand as the method's return value.
        return Assertions.fail("no message for " + customerId);
    }

    @Test
    void refreshStoresCustomersAndAnnouncesThem() throws Exception {
        listen(Map.of("x-priority", 100), (ChannelAwareMessageListener) (message, channel) -> {
            String[] outcome = new String[1];
            // The proxy forwards every Channel call to the real channel and keeps in outcome[0]
            // the name of the last call that starts with basic, for example basicAck.
            listener.onMessage(message, (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(), new Class<?>[] {Channel.class},
                    (proxy, method, args) -> {
                        outcome[0] = method.getName().startsWith("basic") ? method.getName() : outcome[0];
                        return method.invoke(channel, args);
                    }));
            // If the listener made no basic* call, the entry starts with "null" and announced
            // fails on it.
            delivered.add(outcome[0] + " " + new String(message.getBody(), StandardCharsets.UTF_8));
        });
        String appId = UUID.randomUUID().toString();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", appId);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            String token = cropWxService.getCropAccessToken(CORP, "contact-secret-2a3b4c5d6e7f8091aa", false);
            // The id of the first customer returned for external user 1 and follow user zhangsan
            // is the key for the row check and the message check below.
            String id = customerService.refresh(token, CORP, "wmcust00000000000000000001", "zhangsan").get(0).getId();
            Assertions.assertEquals(Map.of("user_id", "zhangsan", "crop_app_id", CORP, "name", "陈一", "mobile", "13800000001"),
                    jdbc.queryForMap("SELECT user_id, crop_app_id, name, mobile FROM wx_crop_customer WHERE id = ? AND app_id = ?", id, appId));
            JSONObject message = announced(id);
            Assertions.assertEquals(appId, message.getString("appId"));
            Assertions.assertEquals("zhangsan", message.getString("wxUserId"));
            // The first tag in the message must carry the tag id the sync got for this customer.
            Assertions.assertEquals("ettagseed1", message.getJSONArray("tagList").getJSONObject(0).getString("wxTagId"));

            WxCropUser lisi = new WxCropUser();
            lisi.setUserId("lisi");
            // refreshByUser gets only a user id; the customers it returns are those the sync finds
            // for lisi.
            List<WxCropCustomer> synced = customerService.refreshByUser(token, CORP, List.of(lisi));
            Assertions.assertEquals("wmcust00000000000000000002", synced.get(0).getExternalUserId());
            // The customer synced through lisi must have two follow-user rows.
            Assertions.assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_customer_follow_user WHERE customer_id = ?",
                    Integer.class, synced.get(0).getId()));
            Assertions.assertEquals(2, announced(synced.get(0).getId()).getJSONArray("tagList").size());
        } finally {
            RequestContextHolder.resetRequestAttributes();
            // This restores the plain listener and empty consumer arguments even when an assertion
            // failed, so the container stops consuming at raised priority.
            listen(Map.of(), listener);
        }
    }
}
