/*
 * Stand-in for the WeChat / WeCom platform, written from the project's calls: not the original.
 */
package com.cyvedex.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.annotation.PreDestroy;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

/**
 * The WeChat and WeCom platforms as one small HTTP server inside the program, started when
 * wechat.stand-in.port is set. WeChat APIs answer at the root with the platform's paths, WeCom
 * APIs under /qyapi. Its state is the JSON seed named by wechat.stand-in.seed, changed by the
 * calls it answers (messages it received, tags, transfers, code and audits...); GET
 * /stand-in/state reads it back. Credentials it issues (tokens, codes, tickets) carry their kind,
 * owner and expiry, signed with the owner's secret, so it checks them on each call and still
 * accepts them after a restart until they expire. The server and its state are shared by all
 * contexts of one JVM.
 */
@Component
@ConditionalOnProperty("wechat.stand-in.port")
public class WechatStandIn {

    private static final Logger log = LoggerFactory.getLogger(WechatStandIn.class);
    private static final Map<String, Function<Call, Object>> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> MEDIA = new ConcurrentHashMap<>();
    /** ids it gives (media, audits, tags...), started from the clock so a restart does not repeat them */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 % 100000 * 1000);
    private static HttpServer server;
    private static int contexts;
    private static JSONObject state;
    private static long started;

    private final Environment env;
    private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "wechat-stand-in-push");
        t.setDaemon(true);
        return t;
    });

    public WechatStandIn(Environment env, ResourceLoader resources) throws IOException {
        this.env = env;
        synchronized (WechatStandIn.class) {
            if (server == null) {
                byte[] seed;
                try (InputStream in = resources.getResource(env.getProperty("wechat.stand-in.seed")).getInputStream()) {
                    seed = in.readAllBytes();
                }
                state = JSON.parseObject(new String(seed, StandardCharsets.UTF_8), Feature.OrderedField);
                started = now();
                WechatStandInApi.register();
                WecomStandInApi.register();
                on("/stand-in/state", c -> JSON.parseObject(state.toJSONString(), Feature.OrderedField).fluentPut("started", started));
                int port = env.getRequiredProperty("wechat.stand-in.port", Integer.class);
                server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
                server.createContext("/", WechatStandIn::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                log.info("WeChat / WeCom stand-in listening on port {}", port);
            }
            contexts++;
        }
    }

    @PreDestroy
    public void stop() {
        pusher.shutdownNow();
        synchronized (WechatStandIn.class) {
            if (--contexts == 0) {
                server.stop(0);
                ((ExecutorService) server.getExecutor()).shutdownNow();
                server = null;
            }
        }
    }

    /** The whole state; callers that change it synchronize on it. */
    public static JSONObject state() {
        return state;
    }

    /**
     * Pushes a component_verify_ticket to the component's receive_url, as the platform does every
     * ten minutes (the first one at once); placeholders in the URL are this program's settings
     * (local.server.port, so nothing is pushed without a real port).
     */
    @EventListener(ApplicationReadyEvent.class)
    public void pushTickets() {
        JSONObject component = state.getJSONObject("component");
        String url = env.resolvePlaceholders(component.getString("receive_url"));
        if (url.contains("${")) {
            log.info("stand-in: no local port, component_verify_ticket not pushed");
            return;
        }
        Runnable push = () -> {
            try {
                String time = String.valueOf(now());
                String nonce = String.valueOf(SEQ.incrementAndGet());
                String[] parts = {component.getString("token"), time, nonce};
                Arrays.sort(parts);
                String xml = "<xml><AppId><![CDATA[" + component.getString("appid") + "]]></AppId><CreateTime>" + time
                        + "</CreateTime><InfoType><![CDATA[component_verify_ticket]]></InfoType><ComponentVerifyTicket><![CDATA["
                        + issue("t", component.getString("appid"), 12 * 3600) + "]]></ComponentVerifyTicket></xml>";
                String target = url + (url.contains("?") ? "&" : "?") + "signature=" + hex(MessageDigest.getInstance("SHA-1")
                        .digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) + "&timestamp=" + time + "&nonce=" + nonce;
                HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(target))
                        .header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(xml)).build(), HttpResponse.BodyHandlers.ofString());
                log.info("stand-in: component_verify_ticket pushed to {}: {} {}", url, answer.statusCode(), answer.body());
            } catch (Exception e) {
                log.warn("stand-in: component_verify_ticket push to {} failed: {}", url, e.toString());
            }
        };
        push.run();
        pusher.scheduleAtFixedRate(push, 10, 10, TimeUnit.MINUTES);
    }

    static void on(String path, Function<Call, Object> handler) {
        ROUTES.put(path, handler);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Object out;
        Function<Call, Object> route = ROUTES.get(exchange.getRequestURI().getPath());
        try {
            if (route == null) {
                throw error(404, "stand-in: no such api " + exchange.getRequestURI().getPath());
            }
            synchronized (state) {
                out = route.apply(call);
            }
        } catch (ApiError e) {
            out = new JSONObject(true).fluentPut("errcode", e.code).fluentPut("errmsg", e.getMessage());
        } catch (RuntimeException e) {
            log.error("stand-in: {} failed", exchange.getRequestURI(), e);
            out = new JSONObject(true).fluentPut("errcode", -1).fluentPut("errmsg", "system error: " + e);
        }
        if (out instanceof URI) {
            exchange.getResponseHeaders().add("Location", out.toString());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        } else {
            bytes = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    // ---- credentials: kind|id|expiry, signed -------------------------------------------------

    /** A credential of a kind for an id, valid for ttl seconds (0: no end). */
    static String issue(String kind, String id, long ttl) {
        String payload = kind + "|" + id + "|" + (ttl > 0 ? now() + ttl : 0);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + sign(kind, id, payload);
    }

    /** The id of a credential this platform issued, of one of the kinds, not expired; else 40001 or 42001. */
    static String check(String credential, String kinds) {
        String[] parts = credential == null ? new String[0] : credential.split("\\.");
        String payload;
        try {
            payload = parts.length == 2 ? new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8) : "";
        } catch (IllegalArgumentException e) {
            payload = "";
        }
        String[] fields = payload.split("\\|");
        if (fields.length != 3 || !kinds.contains(fields[0]) || !sign(fields[0], fields[1], payload).equals(parts[1])) {
            throw error(40001, "invalid credential, access_token is invalid or not latest");
        }
        long expiry = Long.parseLong(fields[2]);
        if (expiry > 0 && expiry < now()) {
            throw error(42001, "access_token expired");
        }
        return fields[1];
    }

    /**
     * HMAC keyed with the owner's secret: the app's (a), the agent's (q "corpid/agentid"), the
     * suite's (s, k), the corp's first agent's (o "corpid/userid"), else the component's.
     */
    private static String sign(String kind, String id, String payload) {
        JSONObject owner;
        switch (kind) {
            case "a":
                owner = find(state.getJSONArray("apps"), "appid", id);
                break;
            case "q":
            case "o":
                JSONObject corp = find(state.getJSONArray("corps"), "corpid", id.split("/")[0]);
                JSONArray agents = corp == null ? null : corp.getJSONArray("agents");
                owner = "o".equals(kind) ? (agents == null ? null : agents.getJSONObject(0)) : find(agents, "agentid", id.split("/")[1]);
                break;
            case "s":
            case "k":
                owner = find(state.getJSONArray("suites"), "suite_id", id);
                break;
            default:
                owner = state.getJSONObject("component");
        }
        String secret = owner == null ? null : owner.containsKey("suite_secret") ? owner.getString("suite_secret") : owner.getString("secret");
        if (secret == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers for the handlers -------------------------------------------------------------

    static ApiError error(int code, String message) {
        return new ApiError(code, message);
    }

    static JSONObject ok() {
        return new JSONObject(true).fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** When the stand-in started (seconds); seed times given as seconds_ago count back from it. */
    static long started() {
        return started;
    }

    static long seq() {
        return SEQ.incrementAndGet();
    }

    static Map<String, byte[]> media() {
        return MEDIA;
    }

    /** The element of list whose key equals value, or null. */
    static JSONObject find(JSONArray list, String key, Object value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (value != null && String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** The array under key, created when absent. */
    static JSONArray list(JSONObject o, String key) {
        if (!(o.get(key) instanceof JSONArray)) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    /** Keeps a message the platform received, for the read-back. */
    static void keep(JSONObject message) {
        list(state, "messages").add(message.fluentPut("received_at", now()));
    }

    /** The first word of the content-security list found in text, or null. */
    static String risky(String text) {
        for (String word : state.getJSONArray("words").toJavaList(String.class)) {
            if (text != null && text.contains(word)) {
                return word;
            }
        }
        return null;
    }

    static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A failure answered as {errcode, errmsg}. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query, JSON body, multipart file. */
    static class Call {
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        private JSONObject json;

        Call(HttpExchange exchange) throws IOException {
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            body = exchange.getRequestBody().readAllBytes();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        }

        String q(String name) {
            return query.get(name);
        }

        /** The query parameter; 40097 when it is missing. */
        String need(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                throw error(40097, "invalid args: " + name + " missing");
            }
            return value;
        }

        JSONObject body() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    json = text.isEmpty() ? new JSONObject() : JSON.parseObject(text, Feature.OrderedField);
                } catch (RuntimeException e) {
                    throw error(47001, "data format error");
                }
            }
            return json;
        }

        /** The first file of a multipart body: {name, bytes}; 41005 when there is none. */
        Object[] file() {
            int boundaryIndex = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (boundaryIndex >= 0) {
                String boundary = "--" + contentType.substring(boundaryIndex + 9).replace("\"", "");
                int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
                int end = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.UTF_8), Math.max(start, 0));
                if (start > 0 && end > start) {
                    String head = new String(body, 0, start, StandardCharsets.UTF_8);
                    int filenameIndex = head.indexOf("filename=\"");
                    String name = filenameIndex < 0 ? "media" : head.substring(filenameIndex + 10, head.indexOf('"', filenameIndex + 10));
                    return new Object[] {name, Arrays.copyOfRange(body, start + 4, end)};
                }
            }
            throw error(41005, "media data missing");
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
