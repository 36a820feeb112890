/*
 * Requests an unlimited-count mini-program code image from the WeChat API for an app, a scene and
 * an optional page. It gets the app's access token and the API base URL from Spring beans, posts a
 * JSON body, and decodes the reply bytes into an image. A JSON reply means WeChat reported an
 * error, and the method then returns null.
 */
package com.cyvedex.wx.token;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.WxApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * 小程序码
 */
public class SmallProgramUtil {

    private static final Logger logger = LoggerFactory.getLogger(SmallProgramUtil.class);

    /**
     * 生成无数量限制的小程序码（getwxacodeunlimit）。微信返回错误时（如页面不存在）返回空。
     * A blank path is left out, so the code opens the mini program's home page.
     */
    public static BufferedImage createMiniProgramQrcode(WxApp wxApp, String path, String scene) {
        // Looked up through SpringUtil because this is a static utility with nothing injected, so
        // the Spring context must already be running when this is called.
        String accessToken = SpringUtil.getBean(WechatAccessTokenHelper2.class).getAccessToken(wxApp);
        JSONObject body = new JSONObject();
        body.put("scene", scene);
        if (StringUtils.isNotBlank(path)) {
            body.put("page", path);
        }
        String url = SpringUtil.getBean(Environment.class).getProperty("wechat.api-url")
                + "/wxa/getwxacodeunlimit?access_token=" + accessToken;
        try {
            HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString())).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            // On error WeChat replies with a JSON content type and a body holding the error, while
            // success returns image bytes, so this header decides the branch. A missing header
            // becomes an empty string and is treated as an image.
            String contentType = response.headers().firstValue("Content-Type").orElse("");
            if (contentType.contains("json")) {
                logger.error("生成小程序码失败 {}", new String(response.body()));
                return null;
            }
            // ImageIO.read returns null when no registered reader recognizes the bytes, so null
            // can also come from this line.
            return ImageIO.read(new ByteArrayInputStream(response.body()));
        } catch (IOException e) {
            logger.error("生成小程序码失败", e);
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
