/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Mini-program code, settings and testers, managed for an authorised mini program (authorizer
 * token), and the platform's code-template library (component token).
 */
public interface IWechatMiniProgramThirdPartyService {

    JSONObject modifyDomain(String token, String action, String[] requestdomain, String[] wsrequestdomain, String[] uploaddomain, String[] downloaddomain);

    /** Returns the tester's userstr. */
    String bindTester(String token, String wechatid);

    JSONObject commitCode(String token, String templateId, String extJson, String userVersion, String userDesc);

    JSONObject getPage(String token);

    /** The experience-version QR code as a JPEG file. */
    File getQrcode(String token, String path);

    /** Returns the auditid. */
    String submitAudit(String token, Map<String, Object> itemList, String feedbackInfo, String feedbackStuff);

    JSONObject getAuditstatus(String token, String auditid);

    JSONObject getLatestAuditstatus(String token);

    JSONObject undocodeaudit(String token);

    JSONObject release(String token);

    JSONObject revertcoderelease(String token);

    JSONObject setweappsupportversion(String token, String version);

    JSONObject getallcategories(String token);

    JSONObject getcategory(String token);

    /** categories: the JSON array of categories to add. */
    JSONObject addCategory(String token, String categories);

    JSONObject memberAuth(String token);

    JSONObject unbindTester(String token, String userStr);

    JSONObject gettemplatedraftlist(String componentToken);

    boolean addtotemplate(String componentToken, String draftId);

    JSONObject gettemplatelist(String componentToken);

    boolean deletetemplate(String componentToken, String templateId);

    boolean speedAudit(String token, String auditId);

    JSONObject queryQuota(String token);
}
