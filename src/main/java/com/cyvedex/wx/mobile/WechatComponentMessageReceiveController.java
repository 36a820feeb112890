/*
 * Handles WeChat third-party platform endpoints. These cover pushed messages for one authorized
 * account or for the component itself, the authorization login redirect and its callback, and
 * overridden hooks of WechatMessageReceiveControllerSupport that record or end an authorization.
 * The login endpoint builds a redirect back to loginCallback, and loginCallback passes the code to
 * authCallback before sending the browser to the admin success page. createApp inserts or updates
 * the WxApp for a WeChat appid, refreshes its cache and copies its name and QR code into the
 * tenant's AppWechatConfig. updateMiniProgramPlugin forwards plugin changes and uses Redis to
 * remember plugin versions, with one key format for both writing and reading.
 */
package com.cyvedex.wx.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.base.service.AppWechatConfigService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.encrypt.AesException;
import com.cyvedex.wechat.support.WechatMessageReceiveControllerSupport;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.enums.WxAppStatusEnum;
import com.cyvedex.wx.service.WxAppService;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class WechatComponentMessageReceiveController extends WechatMessageReceiveControllerSupport {

    private static final Logger logger = LoggerFactory.getLogger(WechatComponentMessageReceiveController.class);

    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private ServerConfig serverConfig;
    /**
     * Supplies the current user's tenant appId; updateWxConfig and updateMiniProgramPlugin use it
     * to limit work to that tenant.
     */
    @Autowired
    protected AuthenticationUser authenticationUser;
    @Autowired
    private AppWechatConfigService appWechatConfigService;


    /**
     * Holds plugin versions under keys of the form appId-pluginAppId-version, which only
     * updateMiniProgramPlugin writes and reads.
     */
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    /**
     * Receives pushes for one authorized account, whose appid is in the path, and hands it with
     * the raw request and response to doService from the support class.
     */
    @RequestMapping("/open/wx/receive/{appid}")
    public void receiveByApp(@PathVariable String appid, HttpServletRequest request, HttpServletResponse response) throws AesException {
        logger.error(new StringBuilder("msg from appid:").append(appid).toString());
        doService(appid, request, response);
    }

    /**
     * Component-level receive endpoint with no account in the path; all handling is in authReceive
     * from the support class.
     */
    @RequestMapping("/open/wx/receive")
    public void receive(HttpServletRequest request, HttpServletResponse response) {
        authReceive(request, response);
    }

    /**
     * Target of the redirect built by login: auth_code comes from WeChat, while appId and purpose
     * echo the query parameters login appended. If an IOException escapes, the authCallback result
     * is printed instead of redirecting, and it is null when authCallback itself threw.
     */
    @RequestMapping("/open/wx/loginCallback")
    public void loginCallback(String auth_code, String appId, String purpose, HttpServletRequest request, HttpServletResponse response, PrintWriter pw) {
        String result = null;
        try {
            result = authCallback(auth_code, appId, purpose, request, response);
            String redirect_uri = new StringBuilder(String.valueOf(serverConfig.getDomain())).append(serverConfig.getContext()).append("/admin/#/main/service/setting/AuthorizeSuccess").toString();
            response.sendRedirect(redirect_uri);
        } catch (IOException e) {
            pw.println(result);
            logger.error("getComponentloginpage", e);
        }
    }

    @RequestMapping("/open/wx/login")
    public void login(String appId, String purpose, HttpServletRequest request, HttpServletResponse response) {
        try {
            // A new pre-auth code is fetched for each login, using the component's own appid and
            // secret.
            String componentAppId = this.wechatComponentAccessTokenHelper.getComponentAppId();
            String componentAppSecret = this.wechatComponentAccessTokenHelper.getComponentAppSecret();
            String code = this.wechatComponentAccessTokenHelper.getPreAuthCode(componentAppId, componentAppSecret);
            String auth_type = "3";
            // A blank purpose becomes empty, so the callback carries purpose= with no value rather
            // than the text null that StringBuilder would append.
            if(StringUtil.isBlank(purpose)) {
                purpose = "";
            }

            // Appending Callback to the request URL turns the login path into the loginCallback
            // path. For example, /open/wx/login with appId 12 and purpose shop gives
            // /open/wx/loginCallback?appId=12&purpose=shop.
            String redirect_uri = request.getRequestURL().append("Callback?appId=").append(appId).append("&purpose=").append(purpose).toString();
            // The whole URL is encoded so its own query string survives as the value of a single
            // redirect_uri parameter.
            redirect_uri = URLEncoder.encode(redirect_uri, "UTF-8");
            logger.error("open wx login redirect uri:{}",redirect_uri);
            String url = String.format("https://mp.weixin.qq.com/cgi-bin/componentloginpage?component_appid=%s&pre_auth_code=%s&redirect_uri=%s&auth_type=%s",
                componentAppId, code, redirect_uri, auth_type);
            response.sendRedirect(url);
        } catch (IOException e) {
            logger.error("getComponentloginpage", e);
        }
    }

    @Override
    public void setWxAppId(HttpServletRequest request, String wxAppId) {
        request.setAttribute("wxAppId", wxAppId);
        WxApp app = wxAppService.getCacheByWxAppId(wxAppId);
        if(app != null) {
            request.setAttribute("appId", app.getAppId());
        }
    }

    @Override
    public void endApp(String wxAppId) {
        WxApp app = wxAppService.getCacheByWxAppId(wxAppId);
        if(app != null) {
            app.setStatus(WxAppStatusEnum.AUTHOR_END.value());
            app.setUpdateTime(new Date());
            wxAppService.update(app);
            wxAppService.setCache(app);
        }
    }

    @Override
    public String createApp(String appId, String purpose, String wxAppId, JSONObject info) {
        logger.error("create app:appid->{},wxappid->{},purpose->{}", appId, wxAppId, purpose);
        if(info.getJSONObject("MiniProgramInfo") != null && StringUtil.isNotBlank(purpose)) {
            int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
            WxApp existApp = this.wxAppService.selectByPurpose(appId, serviceType, purpose);
            // The condition given to Checker.checkCondition is true only when this tenant already
            // has a mini program with this purpose under a different wxAppId; reauthorizing the
            // same wxAppId gives false.
            Checker.checkCondition((existApp != null && !StringUtil.equals(wxAppId, existApp.getWxAppId())), "不可继续授权新小程序");
        }

        // The stored row for wxAppId decides between insert and update, and the fields below are
        // overwritten on both paths.
        WxApp app = wxAppService.selectByWxAppId(wxAppId);
        boolean create = app == null;
        if (create) {
            app = new WxApp();
        }
        app.setWxAppId(wxAppId);
        app.setStatus(WxAppStatusEnum.AUTH.value());
        // A blank tenant appId is stored as 0, so updateWxConfig below looks up config id 0.
        if (StringUtils.isBlank(appId)) {
            appId = "0";
        }
        app.setAppId(appId);
        app.setName(info.getString("nick_name"));
        app.setLogoUrl(info.getString("head_img"));
        app.setCustomerName(info.getString("principal_name"));
        app.setQrcodeUrl(info.getString("qrcode_url"));
        app.setWxNo(info.getString("alias"));
        app.setOrgId(info.getString("user_name"));
        //1订阅号、2服务号、3小程序
        app.setServiceType(info.getJSONObject("service_type_info").getInteger("id"));
        //认证类型：-1未认证；0微信认证；1新浪微博认证；2腾讯微博认证；3已资质认证通过但还未通过名称认证；4已资质认证通过、还未通过名称认证，但通过了新浪微博认证；5已资质认证通过、还未通过名称认证，但通过了腾讯微博认证
        app.setVerifyType(info.getJSONObject("verify_type_info").getInteger("id"));
        // 授权方刷新令牌
        String authorizerRefreshToken = info.getString("authorizerRefreshToken");
        // Only a non-blank refresh token replaces the stored one, so a repeat authorization
        // without it keeps the old token.
        if(StringUtil.isNotBlank(authorizerRefreshToken)){
            app.setAuthorizerRefreshToken(authorizerRefreshToken);
        }

        // 授权用途标识
        if(StringUtil.isNotBlank(purpose)) {
            app.setPurpose(purpose);
        }
        // The presence of MiniProgramInfo overrides the service type read from service_type_info.
        if(info.getJSONObject("MiniProgramInfo") != null) {
            app.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        }

        Date now = new Date();
        // New rows get a generated id, a creation time and a not-deleted flag. Existing rows only
        // get updateTime and are written selectively.
        if (create) {
            app.setId(GuidGenerator.generate());
            app.setCreateTime(now);
            app.setIsDeleted(false);
            wxAppService.insert(app);
        } else {
            app.setUpdateTime(now);
            wxAppService.updateSelective(app);
        }
        this.wxAppService.setCache(app);
        // 自动更新小程序配置
        updateWxConfig(app, appId);

        return new StringBuilder(create ? "首次" : "再次").append("授权").append(app.getName()).append("成功").toString();
    }

    /**
     * Copies the account name and QR code URL into the AppWechatConfig whose id is the tenant
     * appId. Returns the updated config, or null when appId is blank or no config exists.
     */
    private AppWechatConfig updateWxConfig(WxApp app, String appId){
        if(StringUtils.isNotBlank(appId)){
            AppWechatConfig config = appWechatConfigService.selectById(appId);
            // 租户尚无微信配置时不更新
            if(config == null) {
                return null;
            }
            config.setWxName(app.getName());
            config.setWechatSubscribeQrcode(app.getQrcodeUrl());
            appWechatConfigService.updateSelective(config);
            return config;
        }
        return null;
    }

    @RequestMapping("/updateWxConfig")
    public void updateWxConfig(Integer serviceType, PrintWriter pw){
        Shift.throwsIfNull(serviceType, "授权方公众号类型不能为空");
        String appId = authenticationUser.getAppId();
        WxApp app = wxAppService.getCacheByAppId(appId, serviceType);
        Shift.throwsIfNull(app, "未找到应用");
        AppWechatConfig config = updateWxConfig(app, appId);
        pw.println(JSON.toJSONString(config));
    }

    @RequestMapping("/updateMiniProgramPlugin")
    public void updateMiniProgramPlugin(String appId, @RequestParam(name = "paramJson", required = false) String paramJsonString, String version, HttpServletResponse response) {
        Shift.throwsIfNull(paramJsonString, "json参数不能为空");
        // 只能修改本租户授权的小程序
        WxApp app = wxAppService.getCacheByWxAppId(appId);
        // The condition given to Shift.throwsIfInvalid is true when the cache has no such account
        // or the account belongs to a tenant other than the current user's.
        Shift.throwsIfInvalid(app == null || !StringUtil.equals(app.getAppId(), authenticationUser.getAppId()), "未找到应用");

        // With a version, plugin_appid is read from paramJson and the version is stored under a
        // combined key; for example, account wx1 and plugin p9 give key wx1-p9-version. Without a
        // version, the JSON is not parsed here.
        if(StringUtil.isNotBlank(version)) {
            JSONObject paramJson = JSONObject.parseObject(paramJsonString);
            String pluginAppId = paramJson.getString("plugin_appid");
            redisTemplate.setString(new StringBuilder(String.valueOf(appId)).append("-").append(pluginAppId).append("-version").toString(), version);
        }

        String componentAppId = wechatComponentAccessTokenHelper.getComponentAppId();
        String componentAppSecret = wechatComponentAccessTokenHelper.getComponentAppSecret();
        response.setContentType("application/json; charset=utf-8");
        try {
            PrintWriter pw = response.getWriter();
            // The raw parameter string is forwarded unchanged, together with the component
            // credentials.
            JSONObject o = wechatComponentAccessTokenHelper.updateMiniProgramPlugin(componentAppId, componentAppSecret, appId, paramJsonString);
            logger.error("before:{}", o);
            JSONArray pluginJsonList = o.getJSONArray("plugin_list");
            // Entries with a blank version are filled with the version last stored in Redis for
            // this account and plugin, using the same key form as above. Non-blank versions are
            // kept, and the modified object is printed.
            if(pluginJsonList != null && pluginJsonList.size() > 0) {
                for(int i = 0; i < pluginJsonList.size(); i ++) {
                    JSONObject pluginJson = pluginJsonList.getJSONObject(i);
                    String pluginVersion = pluginJson.getString("version");
                    if(StringUtil.isBlank(pluginVersion)) {
                        String pluginAppId = pluginJson.getString("appid");
                        pluginVersion = redisTemplate.getString(new StringBuilder(String.valueOf(appId)).append("-").append(pluginAppId).append("-version").toString());
                        pluginJson.put("version", pluginVersion);
                    }
                }
            }
            pw.println(o);
        } catch (IOException e) {
            logger.error("updateMiniProgramPlugin", e);
        }
    }
}
