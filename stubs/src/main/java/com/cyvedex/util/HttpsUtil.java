/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP calls that return the response body, or null when the call fails. A URL starting with a
 * prefix of the setting https-util.redirects is sent to the local URL set beside it.
 */
public final class HttpsUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpsUtil.class);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /** from prefix, to prefix; set by HttpsRedirects at start. */
    private static volatile List<Map.Entry<String, String>> redirects = new ArrayList<>();

    private HttpsUtil() {
    }

    static void setRedirects(List<Map.Entry<String, String>> list) {
        redirects = new ArrayList<>(list);
    }

    public static String httpsGet(String url, String contentType) {
        return send(request(url, contentType).GET());
    }

    public static String httpsPost(String url, String body, String contentType) {
        return send(request(url, contentType).POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body,
                StandardCharsets.UTF_8)));
    }

    /** Up to times attempts, interval seconds apart, until the body is not blank. */
    public static String retryHttpsPost(String url, String body, String contentType, int times, int interval) {
        String result = null;
        for (int i = 0; i < times; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(interval * 1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return result;
                }
            }
            result = httpsPost(url, body, contentType);
            if (StringUtils.isNotBlank(result)) {
                break;
            }
        }
        return result;
    }

    public static String getHttpJson(String url) {
        return httpsGet(url, "application/json");
    }

    static String redirect(String url) {
        for (Map.Entry<String, String> entry : redirects) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return url;
    }

    private static HttpRequest.Builder request(String url, String contentType) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(redirect(url))).timeout(Duration.ofSeconds(30));
        if (contentType != null) {
            builder.header("Content-Type", contentType);
        }
        return builder;
    }

    private static String send(HttpRequest.Builder builder) {
        HttpRequest request = builder.build();
        try {
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() >= 400) {
                logger.error("{} {} answered {}", request.method(), request.uri(), response.statusCode());
            }
            return response.body();
        } catch (IOException e) {
            logger.error("{} {} failed: {}", request.method(), request.uri(), e.toString());
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
