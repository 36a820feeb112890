/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * The platform's error fields, and the HTTP calls of the client: WeChat APIs under the setting
 * wechat.api-url, WeCom APIs under wechat.qy-api-url, with the platform's paths.
 */
@Component
public class WechatUtil {

    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static String apiUrl;
    private static String qyApiUrl;

    @Autowired
    void setUrls(Environment env) {
        apiUrl = env.getProperty("wechat.api-url");
        qyApiUrl = env.getProperty("wechat.qy-api-url");
    }

    /** The errmsg of an answer. */
    public static String getErrorMessage(JSONObject json) {
        return json.getString("errmsg");
    }

    /** True when the answer carries an errcode other than 0. */
    public static boolean isFail(JSONObject json) {
        return json.containsKey("errcode") && json.getIntValue("errcode") != 0;
    }

    /** The answer itself, or a WegoException with its errcode and errmsg when it failed. */
    public static JSONObject check(JSONObject json) {
        if (isFail(json)) {
            throw new WegoException(json.getIntValue("errcode"), json.getString("errmsg"));
        }
        return json;
    }

    /** A WeChat API URL: path, then query names and values in pairs. */
    public static String api(String path, String... query) {
        return url(apiUrl, path, query);
    }

    /** A WeCom API URL. */
    public static String qy(String path, String... query) {
        return url(qyApiUrl, path, query);
    }

    private static String url(String base, String path, String... query) {
        StringBuilder url = new StringBuilder(base).append(path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                    .append(URLEncoder.encode(query[i + 1] == null ? "" : query[i + 1], StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    public static JSONObject get(String url) {
        return JSON.parseObject(new String(send(HttpRequest.newBuilder(URI.create(url)).GET()), StandardCharsets.UTF_8));
    }

    /** Posts a JSON body: a String as it is, anything else through fastjson. */
    public static JSONObject post(String url, Object body) {
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        return JSON.parseObject(new String(send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json; charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(json == null ? "{}" : json))), StandardCharsets.UTF_8));
    }

    /** Posts a file as the multipart field "media". */
    public static JSONObject upload(String url, String fileName, byte[] content) {
        String boundary = "----wechat" + System.nanoTime();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"media\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[head.length + content.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(content, 0, body, head.length, content.length);
        System.arraycopy(tail, 0, body, head.length + content.length, tail.length);
        return JSON.parseObject(new String(send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body))), StandardCharsets.UTF_8));
    }

    /**
     * Downloads a file (GET, or POST when body is not null) into a temporary file. A JSON answer
     * is the platform's error and is thrown as a WegoException.
     */
    public static File download(String url, Object body, String suffix) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (body != null) {
            request.header("Content-Type", "application/json; charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body)));
        }
        byte[] content = send(request);
        if (content.length > 0 && content[0] == '{') {
            check(JSON.parseObject(new String(content, StandardCharsets.UTF_8)));
        }
        try {
            File file = File.createTempFile("wechat", suffix);
            Files.write(file.toPath(), content);
            return file;
        } catch (IOException e) {
            throw new WegoException("保存微信文件失败：" + e.getMessage());
        }
    }

    private static byte[] send(HttpRequest.Builder request) {
        try {
            return HTTP.send(request.timeout(Duration.ofSeconds(30)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
        } catch (IOException e) {
            throw new WegoException("微信接口无法访问：" + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new WegoException("微信接口调用被中断");
        }
    }
}
