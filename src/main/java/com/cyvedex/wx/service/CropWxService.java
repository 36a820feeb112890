/*
 * Wraps the WeChat Work server API for a multi-tenant setup: it builds OAuth and third-party QR
 * login URLs, exchanges login codes for users, sends text messages, and manages departments,
 * members, conversation-archive permissions and follow users. Most calls first resolve an access
 * token from a CropApp through getCropAccessToken, which reads a Redis entry keyed by corp id and
 * secret and fetches a new token on a miss or when refresh is requested. Each remote method then
 * sends an HTTPS request and parses the reply with fastjson. Most then return the parsed result or
 * throw a domain exception carrying errmsg. Code-to-user lookups are memoized in a static map
 * shared by all instances.
 */
package com.cyvedex.wx.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.constant.WebConstant.CharsetEnum;
import com.cyvedex.constant.WebConstant.ContentTypeEnum;
import com.cyvedex.qy.model.QyAccessToken;
import com.cyvedex.qy.util.QyAccessTokenUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.HttpsUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.exception.ConversationException;
import com.cyvedex.wechat.exception.CropDepartmentException;
import com.cyvedex.wechat.exception.CropUserException;
import com.cyvedex.wechat.exception.GetCropAccessTokenFailException;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.CropWxOAuthTypeEnum;
import com.cyvedex.wx.model.CheckSingleAgreeParam;
import com.cyvedex.wx.model.CropUser;
import com.cyvedex.wx.model.WxCropUserResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ConcurrentReferenceHashMap;

/**
 * Spring singleton. The injected collaborators are the Redis template used for token caching, the
 * lookups for CropApp and WxApp records, and the suite client used when a contacts token comes
 * from a WxApp.
 */
@Service
public class CropWxService {
    private static final Logger log = LoggerFactory.getLogger(CropWxService.class);
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private CropAppService cropAppService;
    /**
     * Used only by getCropContactsAccessToken, and only when a WxApp with purpose 9 and type
     * "contacts" exists for the app id.
     */
    @Autowired
    private IWechatQySuite wechatQySuite;
    @Autowired
    private WxAppService wxAppService;
    /**
     * access token在缓存中的过期时间（秒）
     */
    private int cropAccessTokenExpireSeconds = 6000;

    /**
     * Builds the member OAuth authorize URL. When CropWxOAuthTypeEnum.get returns null for
     * oauthType, SNSAPI_BASE is used, and the scope parameter is that enum's description(). Only
     * redirectUri is percent-encoded, so "/cb?x=1" becomes "%2Fcb%3Fx%3D1" and its own query stays
     * inside the outer redirect_uri value. cropId, agentId and state are inserted as given.
     */
    public String createCropOauth2Url(String cropId, String redirectUri, String oauthType, String agentId, String state){
        CropWxOAuthTypeEnum oauthTypeEnum = CropWxOAuthTypeEnum.get(oauthType);
        if(oauthTypeEnum == null) {
            oauthTypeEnum = CropWxOAuthTypeEnum.SNSAPI_BASE;
        }
        try{
            // If encoding throws, redirectUri keeps its raw value and the URL is still built from
            // it.
            redirectUri = URLEncoder.encode(redirectUri, CharsetEnum.UTF8_ENCODING.value());
        }
        catch(UnsupportedEncodingException e){ }
        String rawUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%s&redirect_uri=%s&response_type=code&scope=%s&agentid=%s&state=%s#wechat_redirect";
        return String.format(rawUrl, cropId, redirectUri, oauthTypeEnum.description(), agentId, state);
    }
    /**
     * Resolves a token for the app, cached when possible, then delegates to the token-based
     * overload, so a code already exchanged is answered from the shared memo.
     */
    public CropUser getCropUserByCode(CropApp cropApp,String code){
        String token=getCropAccessToken(cropApp);
        return getCropUserByCode(token,code);
    }
    /**
     * Builds the third-party QR login URL. usertype is always "member", and redirectUri is
     * percent-encoded as in createCropOauth2Url.
     */
    public String create3rdQrUrl(String cropId,String redirectUri,String state) {
        try{
            redirectUri = URLEncoder.encode(redirectUri, CharsetEnum.UTF8_ENCODING.value());
        }
        catch(UnsupportedEncodingException e){ }

        String rawUrl = "https://open.work.weixin.qq.com/wwopen/sso/3rd_qrConnect?appid=%s&redirect_uri=%s&usertype=%s&state=%s";
        return String.format(rawUrl, cropId,redirectUri,"member",state);
    }

    // Soft references: the users of spent codes are dropped by the garbage collector as memory is needed.
    private static Map<String,CropUser> CODE_MAP=new ConcurrentReferenceHashMap<>();
    /**
     * Exchanges a login code for a CropUser and memoizes the result per code. Locking on
     * code.intern() makes callers with equal code strings share one monitor. A second caller for
     * the same code therefore waits, then finds the user in CODE_MAP instead of calling the API
     * again. Calls with different codes do not block one another. A null code throws
     * NullPointerException at the intern call.
     */
    public CropUser getCropUserByCode(String cropAccessToken,String code){
        // 确保对同一个code串行化
        synchronized (code.intern()){
            CropUser user=CODE_MAP.get(code);
            if(user==null){
                String api = "https://qyapi.weixin.qq.com/cgi-bin/user/getuserinfo?access_token=%s&code=%s";
                String formattedUrl = String.format(api,cropAccessToken, code);
                String httpsResult = HttpsUtil.httpsGet(formattedUrl, ContentTypeEnum.APPLICATION_JSON.value());
                log.error("用企业授权code换取用户信息，code -> {}, result -> {}", code, httpsResult);

                // A blank reply and a non-zero errcode both throw CropUserException. Nothing is
                // cached in either case, so a retry with the same code reaches the API again.
                if(StringUtil.isBlank(httpsResult)) {
                    throw CropUserException.getUserFail("，无返回结果");
                }
                JSONObject json = JSONObject.parseObject(httpsResult);
                Integer errcode = json.getInteger("errcode");

                if (IntegerUtil.equals(errcode, 0)) {
                    user = new CropUser();
                    // Keys follow the reply's mixed casing: DeviceId, OpenId and UserId are
                    // capitalised, while external_userid and user_ticket are snake case. Keys
                    // absent from the reply leave the matching field null.
                    user.setDeviceId(json.getString("DeviceId"));
                    user.setOpenId(json.getString("OpenId"));
                    user.setUserId(json.getString("UserId"));
                    user.setExternalUserId(json.getString("external_userid"));
                    user.setUserTicket(json.getString("user_ticket"));

                    // Stored only on success, while still holding the lock, so waiting callers see
                    // it.
                    CODE_MAP.put(code,user);
                    return user;
                }
                throw CropUserException.getUserFail("：" + json.getString("errmsg"));
            }
            return user;
        }
    }
    /**
     * 获取通讯录的access_token
     * @param appId 服务商的appId
     * @return access_token
     */
    public String getCropContactsAccessToken(String appId){
        // Prefers a WxApp registered for this appId with purpose 9 and type "contacts"; its token
        // comes from the suite client using its wxAppId and refresh token. Without one, it falls
        // back to the CropApp whose agentId is "-1" and uses that app's corp id and secret through
        // the Redis cache, without forcing a refresh. Returns null when neither record exists.
        String type = "contacts";
        WxApp app = wxAppService.getByPurpose(appId, 9, type);
        if(app == null){
            CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId,"-1");
            if(cropApp!=null) {
                return this.getCropAccessToken(cropApp.getCropId(), cropApp.getSecret(), false);
            }
        }else{
            return wechatQySuite.getCorpToken(type, app.getWxAppId(), app.getAuthorizerRefreshToken(), false);
        }
        return null;
    }

    /**
     * 获取渠道成员的 access_token
     * @param appId 客户管理系统的appId
     * @return access_token
     */
    public String getCropCustomerAccessToken(String appId){
        // Finds the CropApp through selectContact and resolves its token through
        // getCropAccessToken(CropApp), including that method's contacts fallback when the secret
        // is blank.
        CropApp cropApp = cropAppService.selectContact(appId);
        return this.getCropAccessToken(cropApp);
    }

    /**
     * 获取渠道成员的 access_token
     * @param appId 客户管理系统的appId
     * @return access_token
     */
    public String getCropAppAccessToken(String appId){
        // Performs the same lookup and token resolution as getCropCustomerAccessToken.
        CropApp cropApp = cropAppService.selectContact(appId);
        return this.getCropAccessToken(cropApp);
    }
    /**
     * Default path: uses the cached token and fetches a new one only on a cache miss.
     */
    public String getCropAccessToken(CropApp cropApp){
        return getCropAccessToken(cropApp,false);
    }
    /**
     * Uses the app's own corp id and secret when the secret is non-blank. A CropApp with a blank
     * secret instead gets the contacts token for its appId. That token may be a suite token from a
     * WxApp or the token of the agentId "-1" CropApp.
     */
    public String getCropAccessToken(CropApp cropApp,boolean refresh){
        if(cropApp!=null) {
            String cropId=cropApp.getCropId();
            String secret=cropApp.getSecret();
            if(StringUtils.isNotBlank(secret)){
                return getCropAccessToken(cropId,secret,refresh);
            }
        }
        Checker.checkCondition(cropApp == null, "该应用尚未配置企业微信自建应用");
        return this.getCropContactsAccessToken(cropApp.getAppId());
    }
    /**
     * 给企业成员发送文本提示消息
     * @param cropApp 微信企业
     * @param userId 企业用户ID，若发送给多人用"|"分割，若发送给所有人，用"@all"即可
     * @param text 提示文本
     */
    public void sendText(CropApp cropApp,String userId,String text) {
        // agentid in the body comes from the same CropApp that supplies the token.
        int agentId = cropApp.getAgentId();
        // new JSONObject(true) keeps insertion order, so fields serialize in the order they are
        // put. toparty and totag are empty strings and safe is 0, leaving touser as the only
        // recipient selector.
        JSONObject textContent = new JSONObject(true);
        textContent.put("content", text);
        JSONObject message = new JSONObject(true);
        message.put("touser", userId);
        message.put("toparty", "");
        message.put("totag", "");
        message.put("msgtype", "text");
        message.put("agentid", agentId);
        message.put("text", textContent);
        message.put("safe", 0);
        String outputString = message.toJSONString();

        String url = "https://qyapi.weixin.qq.com/cgi-bin/message/send?access_token=" + this.getCropAccessToken(cropApp);
        // retryHttpsPost is called with 3 and 1. The reply is only logged, so this method raises
        // no exception based on the response content.
        String postResult = HttpsUtil.retryHttpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value(),3,1);
        log.error("send crop message result->{}",postResult);
    }

    /**
     * Creates a department and returns the id from the reply. Success is judged by the presence of
     * an "id" key rather than by errcode; any reply without it throws CropDepartmentException with
     * errmsg.
     */
    public int createDepartment(CropApp cropApp, String departmentName, Integer parentId, Integer orderInParent, Integer id) {
        String accessToken = getCropAccessToken(cropApp);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/department/create?access_token=" + accessToken;
        String outputString = buildDepartmentBody(departmentName, parentId, orderInParent, id);

        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        // 成功时返回新部门的id
        if (json.containsKey("id")) {
            return json.getInteger("id");
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * Lists departments, optionally under one parent. errcode starts at 0, so a reply that carries
     * no errcode key is returned as success; a non-zero errcode throws CropDepartmentException.
     */
    public JSONObject getDepartmentList(CropApp cropApp, Integer parentDepartmentId) {
        String accessToken = getCropAccessToken(cropApp);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/department/list?access_token=" + accessToken;
        // 非必填
        if(parentDepartmentId != null) {
            url += "&id=" + parentDepartmentId;
        }

        String postResult = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }

        if(IntegerUtil.equals(errcode, 0)) {
            return json;
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * Posts the same body shape as createDepartment to the update endpoint. The parsed reply is
     * returned when errcode is missing or 0.
     */
    public JSONObject updateDepartment(CropApp cropApp, String departmentName, Integer parentId, Integer orderInParent, Integer id) {
        String accessToken = getCropAccessToken(cropApp);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/department/update?access_token=" + accessToken;
        String outputString = buildDepartmentBody(departmentName, parentId, orderInParent, id);

        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }

        if(IntegerUtil.equals(errcode, 0)) {
            return json;
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * Deletes through a GET with id in the query string. When departmentId is null, the request is
     * sent without id and the API reply decides the outcome.
     */
    public JSONObject deleteDepartment(CropApp cropApp, Integer departmentId) {
        String accessToken = getCropAccessToken(cropApp);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/department/delete?access_token=" + accessToken;
        // 非必填
        if(departmentId != null) {
            url += "&id=" + departmentId;
        }

        String postResult = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }

        if(IntegerUtil.equals(errcode, 0)) {
            return json;
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * 创建用户
     * @return ID
     */
    public String createMinimizedUser(CropApp cropApp, String username, String mobile, int departmentId) {
        // The member userid is generated locally as a UUID before the request. The caller learns
        // it from the return value, because the reply only confirms success.
        String accessToken = getCropAccessToken(cropApp);
        String userId = SequenceUtil.createUuid();

        String outputString = buildUserBody(userId, username, mobile, departmentId);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/create?access_token=" + accessToken;
        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropUserException.createUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        // 新增用户接口成功返回的JSON数据包结构是固定的，与新增部门有所区别
        if (json.containsKey("errcode")) {
            // Returns only when errcode is present and equals 0. A missing errcode or any other
            // value throws CropUserException with errmsg.
            if (IntegerUtil.equals(0, json.getInteger("errcode"))) {
                return userId;
            }
        }

        throw CropUserException.createUserFail("，" + json.getString("errmsg"));
    }

    /**
     * 会员openId转userId
     * @param openId 用户openId
     * @param cropAccessToken cropAccessToken
     * @return userId
     */
    public String getUserIdByOpenId(String openId, String cropAccessToken) {
        // The token comes from the caller, not from a CropApp. Success is recognised by a "userid"
        // key in the reply; anything else throws CropUserException with errmsg.
        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/convert_to_userid?access_token=" + cropAccessToken;
        JSONObject body = new JSONObject(true);
        body.put("openid", openId);
        String outputString = body.toJSONString();

        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropUserException.getUserFail("，获取用户id失败，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        if ( json.containsKey("userid")) {
            return json.getString("userid");
        }

        throw CropUserException.getUserFail("，获取用户id失败：" + json.getString("errmsg"));
    }

    /**
     * 获取企业的access_token，可通过缓存获取
     * @param cropId 企业的id
     * @param secret 密匙
     * @param refresh 是否强制不使用缓存token获取token
     * @return access_token
     */
    public String getCropAccessToken(String cropId, String secret, boolean refresh){
        // The cache is read even when refresh is true, and its value is then discarded. A miss or
        // a refresh fetches a new token through QyAccessTokenUtil and overwrites the Redis entry.
        // That resets the entry's lifetime to cropAccessTokenExpireSeconds, 6000 s or 100 minutes.
        String token = getCropAccessTokenFromCache(cropId, secret);

        if(StringUtil.isBlank(token) || refresh) {
            QyAccessToken qyAccessToken = QyAccessTokenUtil.getAccessToken(cropId, secret);
            token = qyAccessToken.getAccessToken();
            setCropAccessTokenToCache(cropId, secret, token);
        }
        return token;
    }

    /**
     * 从缓存中获取企业的access_token
     * @param cropId 企业的id
     * @param secret 密匙
     * @return access_token
     */
    private String getCropAccessTokenFromCache(String cropId, String secret){
        // Key is "crop-access-token-" + cropId + "-" + secret, so two applications of one corp
        // with different secrets each get their own cached token. setCropAccessTokenToCache must
        // build the identical string, or reads would always miss.
        String key = "crop-access-token-" + cropId + "-" + secret;
        return simpleRedisTemplate.getString(key);
    }

    /**
     * 将企业微信的access_token存在缓存中
     * @param cropId 企业的id
     * @param secret 密匙
     * @param token access_token
     */
    private void setCropAccessTokenToCache(String cropId, String secret, String token) {
        String key = "crop-access-token-" + cropId + "-" + secret;
        // setStringEx stores the token with the 6000-second expiry. After that, the next read
        // misses and triggers a new fetch.
        simpleRedisTemplate.setStringEx(key, token, cropAccessTokenExpireSeconds);
    }

    /**
     * 获取成员
     * @param cropApp 企业
     */
    public JSONObject getContactUserInfo(CropApp cropApp, String userid) {
        // Fetches one member by userid with a GET. A blank reply or an errcode other than 0 throws
        // CropDepartmentException.
        String accessToken = getCropAccessToken(cropApp);
        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/get?access_token=" + accessToken + "&userid=" + userid;
        String httpsGet = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_URLENCODED.value());
        if(StringUtil.isBlank(httpsGet)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }
        JSONObject json = JSONObject.parseObject(httpsGet);
        Integer errcode = json.getInteger("errcode");
        if (IntegerUtil.equals(errcode, 0)){
            return json;
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * Converts a member userid to an openid. Success is recognised by an "openid" key in the
     * reply; otherwise CropDepartmentException carries errmsg.
     */
    public String convertToOpenId(CropApp cropApp, String userid) {
        String accessToken = getCropAccessToken(cropApp);
        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/convert_to_openid?access_token=" + accessToken;
        JSONObject body = new JSONObject(true);
        body.put("userid", userid);
        String outputString = body.toJSONString();

        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        if ( json.containsKey("openid")) {
            return json.getString("openid");
        }

        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * 企业微信更新用户信息
     * @param cropApp CroApp
     * @param cropUser WxCropUserResponse
     * @return JSONObject
     */
    public JSONObject updateUserInfo(CropApp cropApp, WxCropUserResponse cropUser) {
        // The whole WxCropUserResponse is serialized by fastjson, which omits null properties by
        // default, so only populated fields are sent. The request and response are logged before
        // the result is checked.
        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/update?access_token=" + this.getCropAccessToken(cropApp);
        String param = JSON.toJSONString(cropUser);
        String response = HttpsUtil.httpsPost(url, param, ContentTypeEnum.APPLICATION_JSON.value());
        log.error("更新企业用户 request --> {}, response --> {}", param, response);
        if(StringUtil.isBlank(response)) {
            throw CropUserException.updateUserFail("，无返回结果");
        }
        JSONObject jsonObject = JSON.parseObject(response);
        Integer errorCode=jsonObject.getInteger("errcode");
        if (!IntegerUtil.equals(errorCode, 0)){
            throw CropUserException.updateUserFail(jsonObject.getString("errmsg"));
        }
        return jsonObject;
    }

    /**
     * 删除用户
     * @param cropApp 企业
     */
    public JSONObject deleteQyuser(CropApp cropApp, String qyUserId) {
        // Deletes a member with a GET whose query carries userid. As in the department calls, a
        // reply without errcode counts as success and is returned parsed.
        String accessToken = getCropAccessToken(cropApp);
        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/delete?access_token=" + accessToken;
        // 非必填
        if(qyUserId != null) {
            url += "&userid=" + qyUserId;
        }

        String postResult = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropDepartmentException.getUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }

        if(IntegerUtil.equals(errcode, 0)) {
            return json;
        }
        throw CropDepartmentException.getUserFail("，" + json.getString("errmsg"));
    }

    /**
     * 创建用户，使用传入的access_token
     * @return ID
     */
    public String createMinimizedUser(CropApp cropApp, String username, String mobile, int departmentId,String accessToken) {
        // Same flow as the other createMinimizedUser, except the token is supplied by the caller
        // instead of resolved through the Redis cache.
        String userId = SequenceUtil.createUuid();

        String outputString = buildUserBody(userId, username, mobile, departmentId);

        String url = "https://qyapi.weixin.qq.com/cgi-bin/user/create?access_token=" + accessToken;
        String postResult = HttpsUtil.httpsPost(url, outputString, ContentTypeEnum.APPLICATION_JSON.value());

        if(StringUtil.isBlank(postResult)) {
            throw CropUserException.createUserFail("，无返回结果");
        }

        JSONObject json = JSONObject.parseObject(postResult);

        // 新增用户接口成功返回的JSON数据包结构是固定的，与新增部门有所区别
        if (json.containsKey("errcode")) {
            if (IntegerUtil.equals(0, json.getInteger("errcode"))) {
                return userId;
            }
        }

        throw CropUserException.createUserFail("，" + json.getString("errmsg"));
    }

    public JSONObject getPermitUserList(CropApp cropApp) {
        // 获取access_token
        String accessToken = getCropAccessToken(cropApp);
        // 获取开启会话存档的成员名单的url
        String url = "https://qyapi.weixin.qq.com/cgi-bin/msgaudit/get_permit_user_list?access_token=" + accessToken;
        // 发起请求
        String httpsResult = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_JSON.value());
        // A blank reply throws GetCropAccessTokenFailException here. A non-zero errcode is logged
        // together with the full reply and thrown as ConversationException.
        if(StringUtil.isBlank(httpsResult)) {
            throw new GetCropAccessTokenFailException("，无返回结果");
        }
        JSONObject json = JSONObject.parseObject(httpsResult);
        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }
        if(IntegerUtil.equals(errcode, 0)) {
            return json;
        }
        log.error("获取开启会话存档成员列表失败，返回结果：{}", json);
        String errorMessage = json.getString("errmsg");
        // For errcode 301052, errmsg is replaced by a fixed message saying conversation archiving
        // has expired and must be renewed in the admin console.
        if(IntegerUtil.equals(errcode, 301052)) {
            errorMessage = "会话存档已过期，请前往企微后台查看并充值";
        }
        throw ConversationException.getPermitUserListError("，" + errorMessage);
    }

    public String[] getFollowUserIdArray(CropApp cropApp) {
        // 获取access_token
        String accessToken = getCropAccessToken(cropApp);
        // 获取配置了客户联系功能的成员列表的url
        String url = "https://qyapi.weixin.qq.com/cgi-bin/externalcontact/get_follow_user_list?access_token=" + accessToken;
        // Returns the follow_user ids as a String array, or null when the list is empty. Callers
        // must handle null rather than a zero-length array.
        String httpsResult = HttpsUtil.httpsGet(url, ContentTypeEnum.APPLICATION_JSON.value());
        if(StringUtil.isBlank(httpsResult)) {
            throw new GetCropAccessTokenFailException("，无返回结果");
        }
        JSONObject json = JSONObject.parseObject(httpsResult);
        Integer errcode = 0;
        if(json.containsKey("errcode")) {
            errcode = json.getInteger("errcode");
        }
        if(IntegerUtil.equals(errcode, 0)) {
            Object[] objectArray = json.getJSONArray("follow_user").toArray();
            if(objectArray==null || objectArray.length == 0){
               return null;
            }
            String[] userIdArray = new String[objectArray.length];
            int index=0;
            for (Object object :objectArray) {
                // Each element is cast straight to String, so the array must hold only JSON
                // strings; ["u1","u2"] yields {"u1","u2"}.
                userIdArray[index++]=(String) object;
            }
            return userIdArray;
        }
        // On a non-zero errcode, errmsg is passed to Checker.checkCondition with a true condition.
        // null is returned only if that call returns normally.
        Checker.checkCondition(true, json.getString("errmsg"));
        return null;
    }

    /**
     * Builds an ordered body of name, parentid, order and id. fastjson leaves null-valued entries
     * out of a JSONObject by default, so id=null with name "A", parentId 1 and order 2 yields
     * {"name":"A","parentid":1,"order":2}.
     */
    private static String buildDepartmentBody(String departmentName, Integer parentId, Integer orderInParent, Integer id) {
        JSONObject body = new JSONObject(true);
        body.put("name", departmentName);
        body.put("parentid", parentId);
        body.put("order", orderInParent);
        body.put("id", id);
        return body.toJSONString();
    }

    /**
     * Builds an ordered body in which department carries a single int value. A null mobile drops
     * out of the JSON in the same way as the department body's nulls.
     */
    private static String buildUserBody(String userId, String username, String mobile, int departmentId) {
        JSONObject body = new JSONObject(true);
        body.put("userid", userId);
        body.put("name", username);
        body.put("mobile", mobile);
        body.put("department", departmentId);
        return body.toJSONString();
    }

    /**
     * Posts the serialized CheckSingleAgreeParam to the archive consent check. A non-zero errcode
     * is raised as ConversationException through getPermitUserListError, with errmsg appended.
     */
    public JSONObject checkSingleAgree(CropApp cropApp, CheckSingleAgreeParam checkSingleAgreeParam){
        // 获取access_token
        String accessToken = getCropAccessToken(cropApp);
        String param = JSON.toJSONString(checkSingleAgreeParam);
        String url = "https://qyapi.weixin.qq.com/cgi-bin/msgaudit/check_single_agree?access_token=" + accessToken;
        String response = HttpsUtil.httpsPost(url, param, ContentTypeEnum.APPLICATION_JSON.value());
        JSONObject jsonObject = JSON.parseObject(response);
        Integer errorCode=jsonObject.getInteger("errcode");
        if (!IntegerUtil.equals(errorCode, 0)){
            throw ConversationException.getPermitUserListError("，" + jsonObject.getString("errmsg"));
        }
        return jsonObject;
    }

}
