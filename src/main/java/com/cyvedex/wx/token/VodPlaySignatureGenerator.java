package com.cyvedex.wx.token;

import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.model.VodPlaySignature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * 腾讯云点播 Key 防盗链签名: sign = md5(KEY + Dir + t + rlimit + us), t being the expiry in
 * lowercase hex seconds.
 */
public class VodPlaySignatureGenerator {

    /**
     * path is the Dir of the video URL (its path without the file name); the result's queryString
     * is appended to the video URL.
     */
    public static VodPlaySignature createPlaySignature(String path, int expireSecond, int ipLimitation, VodApp vodApp) {
        String t = Long.toHexString(System.currentTimeMillis() / 1000 + expireSecond);
        String us = RandomStringUtils.randomAlphanumeric(10);
        String sign = md5Hex(vodApp.getSecurityKey() + path + t + ipLimitation + us);

        VodPlaySignature signature = new VodPlaySignature();
        signature.setT(t);
        signature.setUs(us);
        signature.setRlimit(ipLimitation);
        signature.setSign(sign);
        signature.setQueryString("t=" + t + "&rlimit=" + ipLimitation + "&us=" + us + "&sign=" + sign);
        return signature;
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
