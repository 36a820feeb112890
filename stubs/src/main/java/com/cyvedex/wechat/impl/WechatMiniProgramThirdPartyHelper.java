/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatMiniProgramThirdPartyService;
import com.cyvedex.wechat.util.WechatUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The wxa and cgi-bin/wxopen APIs of the third-party platform. A failed call is thrown as a
 * WegoException, except where a boolean tells the outcome.
 */
@Component
public class WechatMiniProgramThirdPartyHelper implements IWechatMiniProgramThirdPartyService {

    @Override
    public JSONObject modifyDomain(String token, String action, String[] requestdomain, String[] wsrequestdomain, String[] uploaddomain, String[] downloaddomain) {
        JSONObject body = new JSONObject();
        body.put("action", action);
        if (!"get".equals(action)) {
            body.put("requestdomain", requestdomain);
            body.put("wsrequestdomain", wsrequestdomain);
            body.put("uploaddomain", uploaddomain);
            body.put("downloaddomain", downloaddomain);
        }
        return post("/wxa/modify_domain", token, body);
    }

    @Override
    public String bindTester(String token, String wechatid) {
        return post("/wxa/bind_tester", token, new JSONObject().fluentPut("wechatid", wechatid)).getString("userstr");
    }

    @Override
    public JSONObject commitCode(String token, String templateId, String extJson, String userVersion, String userDesc) {
        JSONObject body = new JSONObject();
        body.put("template_id", templateId);
        body.put("ext_json", extJson);
        body.put("user_version", userVersion);
        body.put("user_desc", userDesc);
        return post("/wxa/commit", token, body);
    }

    @Override
    public JSONObject getPage(String token) {
        return get("/wxa/get_page", token);
    }

    @Override
    public File getQrcode(String token, String path) {
        return WechatUtil.download(WechatUtil.api("/wxa/get_qrcode", "access_token", token, "path", path), null, ".jpg");
    }

    /** itemList is one audit item (address, tag, first_class, ...). */
    @Override
    public String submitAudit(String token, Map<String, Object> itemList, String feedbackInfo, String feedbackStuff) {
        JSONObject body = new JSONObject();
        body.put("item_list", itemList == null || itemList.isEmpty() ? Collections.emptyList() : Collections.singletonList(itemList));
        body.put("feedback_info", feedbackInfo);
        body.put("feedback_stuff", feedbackStuff);
        return post("/wxa/submit_audit", token, body).getString("auditid");
    }

    @Override
    public JSONObject getAuditstatus(String token, String auditid) {
        return post("/wxa/get_auditstatus", token, new JSONObject().fluentPut("auditid", auditid));
    }

    @Override
    public JSONObject getLatestAuditstatus(String token) {
        return get("/wxa/get_latest_auditstatus", token);
    }

    @Override
    public JSONObject undocodeaudit(String token) {
        return get("/wxa/undocodeaudit", token);
    }

    @Override
    public JSONObject release(String token) {
        return post("/wxa/release", token, new JSONObject());
    }

    @Override
    public JSONObject revertcoderelease(String token) {
        return get("/wxa/revertcoderelease", token);
    }

    @Override
    public JSONObject setweappsupportversion(String token, String version) {
        return post("/cgi-bin/wxopen/setweappsupportversion", token, new JSONObject().fluentPut("version", version));
    }

    @Override
    public JSONObject getallcategories(String token) {
        return get("/cgi-bin/wxopen/getallcategories", token);
    }

    @Override
    public JSONObject getcategory(String token) {
        return get("/cgi-bin/wxopen/getcategory", token);
    }

    @Override
    public JSONObject addCategory(String token, String categories) {
        return post("/cgi-bin/wxopen/addcategory", token, new JSONObject().fluentPut("categories", JSON.parseArray(categories)));
    }

    @Override
    public JSONObject memberAuth(String token) {
        return post("/wxa/memberauth", token, new JSONObject().fluentPut("action", "get_experiencer"));
    }

    @Override
    public JSONObject unbindTester(String token, String userStr) {
        return post("/wxa/unbind_tester", token, new JSONObject().fluentPut("userstr", userStr));
    }

    @Override
    public JSONObject gettemplatedraftlist(String componentToken) {
        return get("/wxa/gettemplatedraftlist", componentToken);
    }

    @Override
    public boolean addtotemplate(String componentToken, String draftId) {
        return !WechatUtil.isFail(WechatUtil.post(url("/wxa/addtotemplate", componentToken), new JSONObject().fluentPut("draft_id", draftId)));
    }

    @Override
    public JSONObject gettemplatelist(String componentToken) {
        return get("/wxa/gettemplatelist", componentToken);
    }

    @Override
    public boolean deletetemplate(String componentToken, String templateId) {
        return !WechatUtil.isFail(WechatUtil.post(url("/wxa/deletetemplate", componentToken), new JSONObject().fluentPut("template_id", templateId)));
    }

    @Override
    public boolean speedAudit(String token, String auditId) {
        return !WechatUtil.isFail(WechatUtil.post(url("/wxa/speedupaudit", token), new JSONObject().fluentPut("auditid", auditId)));
    }

    @Override
    public JSONObject queryQuota(String token) {
        return get("/wxa/queryquota", token);
    }

    private static String url(String path, String token) {
        return WechatUtil.api(path, "access_token", token);
    }

    private static JSONObject get(String path, String token) {
        return WechatUtil.check(WechatUtil.get(url(path, token)));
    }

    private static JSONObject post(String path, String token, JSONObject body) {
        return WechatUtil.check(WechatUtil.post(url(path, token), body));
    }
}
