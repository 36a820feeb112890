/*
 * Builds a psign token for the VOD player in JWT form. The JSON header and payload are each
 * Base64url-encoded without padding and joined by a dot, and that text is signed with HMAC-SHA256
 * keyed by the app's security key. The payload names the file, asks for the original rendition,
 * and carries the hotlink parameters t, rlimit and us.
 */
package com.cyvedex.wx.token;

import com.alibaba.fastjson.JSON;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.model.VodSuperPlayerSignature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * 腾讯云点播超级播放器签名 psign: a JWT (HS256) signed with the app's play key (securityKey).
 */
public class SuperVodPlayerTokenGenerator {
    private static final String HEADER = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";

    /**
     * The psign goes into signature; it plays the original upload, and its urlAccessInfo carries
     * the Key hotlink parameters.
     */
    public static VodSuperPlayerSignature generateSignature(String fileId, int expireSecond, int ipLimitation, VodApp vodApp) {
        // Both payload timestamps are Unix seconds; for example, now 1700000000 with expireSecond
        // 3600 gives expire 1700003600.
        long now = System.currentTimeMillis() / 1000;
        long expire = now + expireSecond;

        // LinkedHashMap keeps insertion order, so the serialized payload always lists its fields
        // in the order written here.
        Map<String, Object> contentInfo = new LinkedHashMap<>();
        contentInfo.put("audioVideoType", "Original");
        Map<String, Object> urlAccessInfo = new LinkedHashMap<>();
        // t is the same expiry written in lowercase hex; for example, 1700003600 becomes 6553ff10.
        urlAccessInfo.put("t", Long.toHexString(expire));
        urlAccessInfo.put("rlimit", ipLimitation);
        // A fresh 10-character random string on each call, so two signatures created in the same
        // second still differ.
        urlAccessInfo.put("us", RandomStringUtils.randomAlphanumeric(10));
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("appId", vodApp.getTcAppId());
        payload.put("fileId", fileId);
        payload.put("contentInfo", contentInfo);
        payload.put("currentTimeStamp", now);
        payload.put("expireTimeStamp", expire);
        payload.put("urlAccessInfo", urlAccessInfo);

        String content = base64Url(HEADER.getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(JSON.toJSONString(payload).getBytes(StandardCharsets.UTF_8));
        // The HMAC covers the two encoded parts with the dot between them, not the raw JSON.
        // Changing the header, the encoding or the field order therefore changes every signature.
        String psign = content + "." + base64Url(hmacSha256(vodApp.getSecurityKey(), content));

        VodSuperPlayerSignature signature = new VodSuperPlayerSignature();
        signature.setSignature(psign);
        signature.setFileId(fileId);
        signature.setExpireSecond(expireSecond);
        signature.setIpLimitation(ipLimitation);
        return signature;
    }

    private static byte[] hmacSha256(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform is required to provide HmacSHA256, so a missing algorithm is
            // reported as an unchecked exception rather than declared.
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
