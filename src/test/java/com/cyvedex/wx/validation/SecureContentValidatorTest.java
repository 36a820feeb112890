/*
 * Checks the @SecureContent constraint through the Spring Validator: a harmless sentence gives no
 * violations, and a sentence the content check flags gives a violation with the expected message.
 * The tenant's mini program is cached in Redis under appId + "3_wxapp", and that appId is bound to
 * the thread as a request header, so that validation can reach this tenant's mini program. The
 * finally block unbinds the request and deletes the keys for the random appId.
 */
package com.cyvedex.wx.validation;

import java.util.UUID;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.validation.constraints.SecureContent;

/**
 * J38: text in a property marked @SecureContent is refused when the tenant's mini program's content
 * check finds a listed word in it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class SecureContentValidatorTest {

    @Autowired
    private Validator validator;
    @Autowired
    private SimpleRedisTemplate redis;

    /**
     * A minimal bean whose only field carries the constraint under test.
     */
    static class Comment {
        @SecureContent
        String text;

        Comment(String text) {
            this.text = text;
        }
    }

    @Test
    void refusesTextTheContentCheckFinds() {
        String appId = UUID.randomUUID().toString();
        WxApp mini = new WxApp();
        mini.setWxAppId("wx9d8c7b6a5f4e3d21");
        mini.setWxAppSecret("9d15e4599e779476d422a2cd3895cde5");
        // the tenant's authorised mini program, as the authorisation flow caches it
        redis.set(appId + "3_wxapp", mini);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", appId);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            Assertions.assertTrue(validator.validate(new Comment("今天天气不错")).isEmpty());
            // Only the first violation's message is compared; when there are no violations the
            // value is null and the assertion fails.
            Assertions.assertEquals("内容包含涉黄、涉政、暴力、辱骂、广告等敏感信息，请重新输入",
                    validator.validate(new Comment("出售违禁品")).stream().map(ConstraintViolation::getMessage).findFirst().orElse(null));
        } finally {
            RequestContextHolder.resetRequestAttributes();
            // Both Redis entries keyed by this run's random appId are deleted, so the test leaves
            // no tenant state behind.
            redis.delete(appId + "3_wxapp", "system.content.securitymode-" + appId);
        }
    }
}
