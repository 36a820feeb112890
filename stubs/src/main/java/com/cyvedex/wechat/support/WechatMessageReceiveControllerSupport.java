/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.support;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.encrypt.AesException;
import com.cyvedex.wechat.impl.WechatComponentAccessTokenHelper;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Receives what the third-party platform pushes, in plain-text XML mode: each push is signed with
 * the component's message token (setting wechat.component-token), signature = sha1 of token,
 * timestamp and nonce sorted and joined. Also finishes an authorisation: the auth code is
 * exchanged for the authorizer's tokens, which are cached, and the account's info is handed to
 * createApp.
 */
public abstract class WechatMessageReceiveControllerSupport {

    @Autowired
    protected WechatComponentAccessTokenHelper wechatComponentAccessTokenHelper;

    @Autowired
    private Environment env;

    /** Puts the account's ids on the request. */
    public abstract void setWxAppId(HttpServletRequest request, String wxAppId);

    /** The account withdrew its authorisation. */
    public abstract void endApp(String wxAppId);

    /** Stores an account that authorised the platform; info is its authorizer_info plus authorizerRefreshToken. */
    public abstract String createApp(String appId, String purpose, String wxAppId, JSONObject info);

    /** A message or event pushed for one authorised account; answered with "success" (no reply message). */
    public void doService(String wxAppId, HttpServletRequest request, HttpServletResponse response) throws AesException {
        Map<String, String> xml = receive(request, response);
        if (xml != null) {
            setWxAppId(request, wxAppId);
            write(response, "success");
        }
    }

    /**
     * A push to the platform itself: component_verify_ticket is cached, unauthorized ends the
     * account; authorized and updateauthorized need nothing here (the callback stores the account).
     */
    public void authReceive(HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> xml = receive(request, response);
        if (xml == null) {
            return;
        }
        String infoType = xml.get("InfoType");
        if ("component_verify_ticket".equals(infoType)) {
            wechatComponentAccessTokenHelper.setTicketToCache(xml.get("AppId"), xml.get("ComponentVerifyTicket"));
        } else if ("unauthorized".equals(infoType)) {
            endApp(xml.get("AuthorizerAppid"));
        }
        write(response, "success");
    }

    /** The platform sends the admin back here with auth_code after the account authorised the platform. */
    public String authCallback(String auth_code, String appId, String purpose, HttpServletRequest request, HttpServletResponse response) {
        WechatComponentAccessTokenHelper helper = wechatComponentAccessTokenHelper;
        String componentAppId = helper.getComponentAppId();
        String componentToken = helper.getComponentToken(componentAppId, helper.getComponentAppSecret(), false);
        JSONObject body = new JSONObject().fluentPut("component_appid", componentAppId).fluentPut("authorization_code", auth_code);
        JSONObject auth = WechatUtil.check(WechatUtil.post(WechatUtil.api("/cgi-bin/component/api_query_auth",
                "component_access_token", componentToken), body)).getJSONObject("authorization_info");
        String wxAppId = auth.getString("authorizer_appid");
        AccessToken token = AccessTokenConversionService.create(auth.getString("authorizer_access_token"),
                auth.getString("authorizer_refresh_token"), auth.getIntValue("expires_in"));
        helper.setCache(wxAppId, token);
        body = new JSONObject().fluentPut("component_appid", componentAppId).fluentPut("authorizer_appid", wxAppId);
        JSONObject info = WechatUtil.check(WechatUtil.post(WechatUtil.api("/cgi-bin/component/api_get_authorizer_info",
                "component_access_token", componentToken), body)).getJSONObject("authorizer_info");
        info.put("authorizerRefreshToken", token.getRefreshToken());
        return createApp(appId, purpose, wxAppId, info);
    }

    /**
     * Checks the signature; a GET (the URL check) is answered with echostr and gives null, a POST
     * gives the XML's top-level elements.
     */
    private Map<String, String> receive(HttpServletRequest request, HttpServletResponse response) {
        String[] parts = {env.getProperty("wechat.component-token", ""), request.getParameter("timestamp"), request.getParameter("nonce")};
        if (parts[1] == null || parts[2] == null) {
            throw new AesException("签名验证错误");
        }
        Arrays.sort(parts);
        if (!sha1(String.join("", parts)).equals(request.getParameter("signature"))) {
            throw new AesException("签名验证错误");
        }
        if ("GET".equals(request.getMethod())) {
            write(response, request.getParameter("echostr"));
            return null;
        }
        Map<String, String> xml = new HashMap<>();
        try (InputStream in = request.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList nodes = factory.newDocumentBuilder().parse(in).getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                    xml.put(node.getNodeName(), node.getTextContent());
                }
            }
        } catch (Exception e) {
            throw new WegoException("解析微信推送失败：" + e.getMessage());
        }
        return xml;
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(HttpServletResponse response, String text) {
        try {
            response.setContentType("text/plain;charset=utf-8");
            response.getWriter().write(text == null ? "" : text);
        } catch (IOException e) {
            throw new WegoException("回复微信推送失败：" + e.getMessage());
        }
    }
}
