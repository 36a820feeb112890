/*
 * Tests the video-on-demand signatures for a tenant whose VOD account is set through the admin
 * update endpoint by configure. Each signature is recomputed locally: the upload signature with
 * HMAC-SHA1, the play signatures with MD5 over play key, path, expiry, limit and random string,
 * and the player signature as an HS256 JWT, with the MACs from the hmac helper. One test posts the
 * same upload event twice to show the file is stored once. Another copies the account to a new
 * tenant with VodAppService.copyData.
 */
package com.cyvedex.wx.mobile;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.cyvedex.wx.service.VodAppService;
import com.jayway.jsonpath.JsonPath;

/**
 * J18-J20: VOD upload and play signatures from the tenant's VOD account, the upload event that
 * records a file, and the copy of the account to another tenant.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class VodSignatureControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private VodAppService vodAppService;

    /**
     * Creates a fresh tenant id and posts VOD credentials for it. The secret key and the play key
     * set here are the keys every signature check below recomputes with.
     */
    private String configure() throws Exception {
        String appId = UUID.randomUUID().toString();
        mvc.perform(post("/api/admin/v1/vod-app/update").header("appId", appId).param("secretId", "AKIDtest")
                .param("secretKey", "secret-key").param("securityKey", "playKey123").param("tcAppId", "1250000000"));
        return appId;
    }

    /**
     * Returns the raw MAC of data under the UTF-8 bytes of key, for the named algorithm. HmacSHA1
     * gives 20 bytes and HmacSHA256 gives 32.
     */
    private static byte[] hmac(String algorithm, String key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        return mac.doFinal(data);
    }

    @Test
    void uploadSignature() throws Exception {
        // A tenant with no VOD account gets an error message instead of a signature.
        mvc.perform(get("/api/v1/vod/upload/signature").header("appId", UUID.randomUUID().toString()))
                .andExpect(jsonPath("$.message").value("云点播应用尚未配置"));
        String appId = configure();
        // The tenant's undeleted task flow is expected to appear in the signed text as
        // procedure=flow1.
        jdbc.update("INSERT INTO vod_task_flow (id, app_id, name, is_deleted, create_time) VALUES (?, ?, 'flow1', 0, NOW())",
                UUID.randomUUID().toString(), appId);
        String body = mvc.perform(get("/api/v1/vod/upload/signature").header("appId", appId)).andReturn()
                .getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The decoded signature is a 20-byte HMAC-SHA1 digest followed by the query string it
        // signs. So the first 20 bytes are checked against a fresh MAC of the remaining bytes.
        byte[] raw = Base64.getDecoder().decode((String) JsonPath.read(body, "$.data.signature"));
        byte[] original = Arrays.copyOfRange(raw, 20, raw.length);
        Assertions.assertArrayEquals(hmac("HmacSHA1", "secret-key", original), Arrays.copyOf(raw, 20));
        String text = new String(original, StandardCharsets.UTF_8);
        Assertions.assertTrue(text.startsWith("secretId=AKIDtest&"), text);
        Assertions.assertTrue(text.contains("&procedure=flow1"), text);
        // the account removed
        jdbc.update("UPDATE vod_app SET is_deleted = 1 WHERE app_id = ?", appId);
        // A soft delete alone is enough for the lookup to report the account as not configured.
        mvc.perform(get("/api/v1/vod/upload/signature").header("appId", appId))
                .andExpect(jsonPath("$.message").value("云点播应用尚未配置"));
    }

    @Test
    void uploadEventThenPlaySignatures() throws Exception {
        String appId = configure();
        String fileId = "5285890" + System.nanoTime();
        String event = "{\"EventType\":\"NewFileUpload\",\"FileUploadEvent\":{\"FileId\":\"" + fileId + "\","
                + "\"MetaData\":{\"Duration\":12.5,\"Width\":1280,\"Height\":720,\"Size\":1048576},"
                + "\"MediaBasicInfo\":{\"Name\":\"intro\",\"MediaUrl\":\"http://1250000000.vod2.myqcloud.com/d1/d2/f0.mp4\"}}}";
        // The identical event is sent twice. A count of one then shows that a repeated FileId does
        // not add a second row.
        for (int i = 0; i < 2; i++) {
            // The path segment is the tcAppId set in configure, which is what ties the event to
            // this tenant's account.
            mvc.perform(post("/api/v1/vod/event/1250000000").contentType(MediaType.APPLICATION_JSON).content(event));
        }
        Assertions.assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM vod_file WHERE file_id = ?", Integer.class, fileId));

        mvc.perform(get("/api/v1/vod/file/get").header("appId", appId).param("fileId", "missing"))
                .andExpect(jsonPath("$.message").value("该文件不存在"));
        // The path is the directory of MediaUrl, so .../d1/d2/f0.mp4 gives /d1/d2/. seconds drops
        // the fraction of the 12.5 duration, giving 12.
        String body = mvc.perform(get("/api/v1/vod/file/get").header("appId", appId).param("fileId", fileId))
                .andExpect(jsonPath("$.data.file.path").value("/d1/d2/"))
                .andExpect(jsonPath("$.data.file.seconds").value(12))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String t = JsonPath.read(body, "$.data.playSignature.t");
        String us = JsonPath.read(body, "$.data.playSignature.us");
        // With no limit given, the file's play signature uses 50. The MD5 input is play key, path,
        // t, 50 and us, concatenated in that order.
        Assertions.assertEquals(DigestUtils.md5Hex("playKey123/d1/d2/" + t + "50" + us),
                JsonPath.read(body, "$.data.playSignature.sign"));

        body = mvc.perform(get("/api/v1/vod/play/signature").header("appId", appId).param("path", "/d1/d2/")
                .param("expireSecond", "600").param("ipLimitation", "3")).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        t = JsonPath.read(body, "$.data.t");
        us = JsonPath.read(body, "$.data.us");
        Assertions.assertEquals(DigestUtils.md5Hex("playKey123/d1/d2/" + t + "3" + us), JsonPath.read(body, "$.data.sign"));
        // t is the expiry in Unix seconds, written in hex. With expireSecond 600 it must lie
        // between 590 and 600 seconds ahead; the lower bound leaves room for a slow run.
        long expiry = Long.parseLong(t, 16) - System.currentTimeMillis() / 1000;
        Assertions.assertTrue(expiry > 590 && expiry <= 600, "expiry " + expiry);

        body = mvc.perform(get("/api/v1/vod/super-player/signature").header("appId", appId).param("fileId", fileId))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The JWT's third part must equal the unpadded base64url HMAC-SHA256 of header.payload,
        // keyed with the play key.
        String[] jwt = ((String) JsonPath.read(body, "$.data.signature")).split("\\.");
        Assertions.assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(
                hmac("HmacSHA256", "playKey123", (jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.UTF_8))), jwt[2]);
        String payload = new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8);
        Assertions.assertEquals(fileId, JsonPath.read(payload, "$.fileId"));
        // appId in the payload is the numeric tcAppId 1250000000, so JsonPath reads it back as an
        // Integer.
        Assertions.assertEquals(1250000000, (Integer) JsonPath.read(payload, "$.appId"));
    }

    @Test
    void copyAccountToNewTenant() throws Exception {
        String source = configure();
        String target = UUID.randomUUID().toString();
        // copyData is called on the service directly, not through an endpoint. The target tenant
        // must then see the source's secretId through its own get.
        vodAppService.copyData(source, target);
        mvc.perform(get("/api/admin/v1/vod-app/get").header("appId", target))
                .andExpect(jsonPath("$.data.secretId").value("AKIDtest"));
    }
}
