/*
 * Builds the VOD client upload signature from the app's secret id and key. It assembles a query
 * string holding the secret id, the current time, an expiry one day later, a random number and
 * optionally the task flow name. It signs that string with HMAC-SHA1, puts the 20 HMAC bytes in
 * front of the string's bytes, and Base64-encodes the result.
 */
package com.cyvedex.wx.token;

import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.domain.VodTaskFlow;
import com.cyvedex.wx.model.VodSignature;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * 腾讯云点播客户端上传签名: Base64 of the HMAC-SHA1 bytes of the query string, followed by the
 * query string itself.
 */
public class VodUploadSignatureGenerator {
    // 签名有效期：1天
    private static final long VALID_SECONDS = 24 * 60 * 60;

    /**
     * One shared SecureRandom for all calls; SecureRandom is thread-safe, so concurrent signings
     * can use it together.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public VodSignature createUploadSignature(VodApp vodApp, VodTaskFlow taskFlow) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        long expireTime = now + VALID_SECONDS;
        // random is the int read as unsigned, so it lies between 0 and 4294967295 and never has a
        // minus sign; for example, -1 becomes 4294967295.
        String original = "secretId=" + encode(vodApp.getSecretId())
                + "&currentTimeStamp=" + now
                + "&expireTime=" + expireTime
                + "&random=" + Integer.toUnsignedLong(RANDOM.nextInt());
        // Without a task flow the upload runs no procedure.
        if (taskFlow != null && StringUtils.isNotBlank(taskFlow.getName())) {
            original += "&procedure=" + encode(taskFlow.getName());
        }
        byte[] plain = original.getBytes(StandardCharsets.UTF_8);

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(vodApp.getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hmac = mac.doFinal(plain);
        // copyOf pads the HMAC with zeros up to the combined length, and arraycopy then fills that
        // tail with the plain text, so the result is the HMAC followed by the plain text.
        byte[] merged = Arrays.copyOf(hmac, hmac.length + plain.length);
        System.arraycopy(plain, 0, merged, hmac.length, plain.length);

        VodSignature signature = new VodSignature();
        signature.setSignature(Base64.getEncoder().encodeToString(merged));
        signature.setExpireTime(expireTime);
        return signature;
    }

    /**
     * URLEncoder uses form encoding, so a space in a secret id or task flow name becomes a plus
     * sign.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
