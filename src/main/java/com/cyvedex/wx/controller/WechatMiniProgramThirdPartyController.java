/*
 * Exposes admin REST endpoints that manage a WeChat mini program through a third-party platform:
 * server domains, testers, code commits, audits, releases, categories, code templates and
 * temporary media. Most handlers get an access token with getToken(purpose) and pass it, with the
 * request parameters, to IWechatMiniProgramThirdPartyService or IWechatMedia, then wrap the reply
 * in a RestResponse. getToken finds the mini program by the caller's app id, narrowed by purpose
 * when one is given. It then uses either the app's own secret, the component app credentials or a
 * stored authorizer refresh token. The template endpoints use the platform-level component access
 * token instead and take no purpose, and a password-guarded endpoint returns the component access
 * token itself.
 */
package com.cyvedex.wx.controller;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.api.IWechatMedia;
import com.cyvedex.wechat.api.IWechatMiniProgramThirdPartyService;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.WxWechatAccessTokenHelper;
import com.cyvedex.wx.token.WxWechatComponentAccessTokenHelper;
import com.cyvedex.wx.util.ComponentAccessTokenUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description : 小程序第三方平台接口
 */
@Validated
@RestController
public class WechatMiniProgramThirdPartyController extends SimpleController{
    private static final Logger log = LoggerFactory.getLogger(WechatMiniProgramThirdPartyController.class);
    
    // 第三方平台服务
    @Autowired private IWechatComponentAccessToken wechatComponentAccessToken;

    // 微信token服务
    @Autowired private WxWechatAccessTokenHelper wxWechatAccessTokenHelper;
    /**
     * Used by getToken on the refresh-token path, which it takes when no component secret is
     * configured.
     */
    @Autowired private WxWechatComponentAccessTokenHelper wxWechatComponentAccessTokenHelper;


	// 微信第三方平台
    @Autowired private IWechatMiniProgramThirdPartyService wechatMiniProgramThirdPartyService;

	/**
	 * Finds the WxApp record by the caller's app id, alone or together with a purpose; getToken
	 * fails when no record matches.
	 */
	@Autowired private WxAppService wxAppService;

    // 微信素材上传
    @Autowired private IWechatMedia wechatMedia;

    // 获取第三方平台 ComponentAccessToken 的密码
    @Value("${component-access-token.password}") private String componentAccessTokenPassword;

    /**
     * 服务器域名查询
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getDomain")
    public RestResponse getDomain(String purpose){
        // The domain call is made with action "get" and four empty arrays, so the same service
        // method that modifies domains only reads the current settings here.
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.modifyDomain(getToken(purpose), "get", new String[]{}, new String[]{}, new String[]{}, new String[]{});
        // The JSON reply is copied into a HashMap by jsonObjectToHashMap before it is returned.
        return RestResponse.success(jsonObjectToHashMap(jsonObject));
    }

    public static void main(String[] args) {
        System.out.println(new Date(1594281982891L));
    }

    /**
     * 服务器域名修改
     *
     * @param requestdomain   request 合法域名
     * @param wsrequestdomain socket 合法域名
     * @param uploaddomain    uploadFile 合法域名
     * @param downloaddomain  downloadFile 合法域名
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/modifyDomain")
    public RestResponse modifyDomain(String action, String purpose, String[] requestdomain, String[] wsrequestdomain, String[] uploaddomain, String[] downloaddomain){
        // action is passed on unchanged, so the caller decides which operation the four domain
        // arrays apply to.
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.modifyDomain(getToken(purpose), action, requestdomain, wsrequestdomain, uploaddomain, downloaddomain);
        // The raw reply is only logged; the caller gets the fixed success text whatever the
        // service returned.
        log.error("modifyDomain result -> {}", jsonObject);
        return RestResponse.success("操作成功");
    }

    /**
     * 小程序成员管理，绑定体验者
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/bindTester")
    public RestResponse bindTester(String wechatid, String purpose){
        // Checked before any token is fetched, so a blank WeChat id causes no token lookup.
        Shift.throwsIfBlank(wechatid, "微信号不能为空");
        String userstr = wechatMiniProgramThirdPartyService.bindTester(getToken(purpose), wechatid);
        log.error("bindTester result -> {}", userstr);
        return RestResponse.success("绑定成功");
    }

    /**
     * 上传小程序代码
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/commitCode")
    public RestResponse commitCode(String templateId, String extJson, String userVersion, String userDesc, String purpose) {
        // The blank check runs first, so the length check below only sees a value that passed it;
        // a version of 64 characters is accepted and one of 65 is rejected.
        Shift.throwsIfBlank(userVersion, "代码版本号不能为空");
        Shift.throwsIfInvalid(userVersion.length() > 64, "代码版本号长度不能超过64");
        // templateId, extJson and userDesc are forwarded unchecked, and the service reply is not
        // inspected.
        wechatMiniProgramThirdPartyService.commitCode(getToken(purpose), templateId, extJson, userVersion, userDesc);
        return RestResponse.success("上传成功");
    }

    /**
     * 获取小程序页面
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getPage")
    public RestResponse getPage(String purpose){
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.getPage(getToken(purpose));
        // getString returns the page list as JSON text, or null when the key is absent, not as a
        // parsed array; getTemplateDraftList uses get and returns the parsed value.
        return RestResponse.success(jsonObject.getString("page_list"));
    }

    /**
     * 获取体验版二维码
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getQRCode")
    public byte[] getQRCode(String path, String purpose, HttpServletResponse response){
        // The file from the service is read fully into memory and returned as the response body.
        File file = wechatMiniProgramThirdPartyService.getQrcode(getToken(purpose), path);
        try (FileInputStream in = new FileInputStream(file)) {
            response.setHeader("Content-Type", "image/jpeg");
            // These headers mark the body as a JPEG attachment named QRCode.jpg, so a browser
            // saves it as a download.
            response.setHeader("Content-disposition", "attachment; filename=\"QRCode.jpg\"");
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            log.error("获取体验版二维码", e);
            // The compiler treats this call as one that may return, so the return null below is
            // needed for the catch block to compile.
            Shift.throwsIfInvalid(true, "获取体验版二维码出错");
            return null;
        }
    }

    /**
     * 提交审核
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/submitAudit")
    public RestResponse submitAudit(@RequestBody(required = false) Map<String, Object> itemList, String purpose, String feedbackInfo, String feedbackStuff){
        // The request body is optional, so itemList is null when the caller sends none;
        // feedbackInfo and feedbackStuff come from request parameters.
        String result = wechatMiniProgramThirdPartyService.submitAudit(getToken(purpose), itemList, feedbackInfo, feedbackStuff);
        return RestResponse.success(result);
    }

    /**
     * 获取审核状态
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/auditid")
    public RestResponse getAuditstatus(String auditid, String purpose){
        // auditid is forwarded unchecked, and the whole JSON reply is returned as is.
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.getAuditstatus(getToken(purpose), auditid);
        return RestResponse.success(jsonObject);
    }

    /**
     * 获取最新的审核状态
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getLatestAuditstatus")
    public RestResponse getLatestAuditstatus(String purpose){
        return RestResponse.success(wechatMiniProgramThirdPartyService.getLatestAuditstatus(getToken(purpose)));
    }

    /**
     * 撤回审核
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/undoCodeAudit")
    public RestResponse undoCodeAudit(String purpose){
        // The fixed success text is returned once the service call completes; the service reply is
        // not read.
        wechatMiniProgramThirdPartyService.undocodeaudit(getToken(purpose));
        return RestResponse.success("撤回成功");
    }

    /**
     * 发布已通过审核的小程序
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/release")
    public RestResponse release(String purpose){
        wechatMiniProgramThirdPartyService.release(getToken(purpose));
        return RestResponse.success("发布成功");
    }

    /**
     * 版本回退
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/revertCodeRelease")
    public RestResponse revertCodeRelease(String purpose){
        wechatMiniProgramThirdPartyService.revertcoderelease(getToken(purpose));
        return RestResponse.success("回退成功");
    }

    /**
     * 设置小程序最低基础库版本
     * @param version 版本号
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/setWeAppSupportVersion")
    public RestResponse setWeAppSupportVersion(String version, String purpose){
        // version is forwarded without any format check.
        wechatMiniProgramThirdPartyService.setweappsupportversion(getToken(purpose), version);
        return RestResponse.success("设置成功");
    }

    /**
     * 查询可选择的服务类目。
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getAllCategories")
    public RestResponse getAllCategories(String purpose){
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.getallcategories(getToken(purpose));
        // As in getPage, the category list is returned as JSON text read from the categories_list
        // key.
        return RestResponse.success(jsonObject.getString("categories_list"));
    }

    /**
     * 查询已经设置的服务类目
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getCategory")
    public RestResponse getCategory(String purpose){
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.getcategory(getToken(purpose));
        return RestResponse.success(jsonObject.getString("categories"));
    }
    /**
     * 添加服务类目
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/addCategory")
    public RestResponse addCategory(String categories, String purpose){
        // categories arrives as one string and is passed to the service without parsing.
        wechatMiniProgramThirdPartyService.addCategory(getToken(purpose), categories);
        return RestResponse.success("添加成功");
    }

    /**
     * 获取成员列表
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/memberAuth")
    public RestResponse memberAuth(String purpose){
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.memberAuth(getToken(purpose));
        return RestResponse.success(jsonObject.getString("members"));
    }

    /**
     * 解除绑定
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/unbindTester")
    public RestResponse unbindTester(String userStr, String purpose){
        // userStr is forwarded as received, without the blank check that bindTester applies to its
        // WeChat id.
        wechatMiniProgramThirdPartyService.unbindTester(getToken(purpose), userStr);
        return RestResponse.success("解绑成功");
    }


    /**
     * 获取代码草稿列表
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getTemplateDraftList")
    public RestResponse getTemplateDraftList(){
        // Template operations work on the platform's own template library, so they use the
        // component access token and take no purpose.
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.gettemplatedraftlist(getComponentAccessTokenFromProduceEnv());
        // get returns the parsed draft_list value, so the client receives a JSON array rather than
        // text.
        return RestResponse.success(jsonObject.get("draft_list"));
    }

    /**
     * 将草稿添加到代码模板库
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/addToTemplate")
    public RestResponse addToTemplate(String draftId){
        // The Boolean reply chooses the response: true gives the success text, false gives an
        // error.
        Boolean flag  = wechatMiniProgramThirdPartyService.addtotemplate(getComponentAccessTokenFromProduceEnv(), draftId);
        if (flag) return RestResponse.success("添加成功");
        return RestResponse.error("添加失败");
    }

    /**
     * 获取代码模板列表
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getTemplateList")
    public RestResponse getTemplateList(){
        JSONObject jsonObject = wechatMiniProgramThirdPartyService.gettemplatelist(getComponentAccessTokenFromProduceEnv());
        return RestResponse.success(jsonObject.get("template_list"));
    }

    /**
     * 删除代码模板中的代码
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/deleteTemplate")
    public RestResponse deleteTemplate(String templateId){
        boolean flag = wechatMiniProgramThirdPartyService.deletetemplate(getComponentAccessTokenFromProduceEnv(), templateId);
        if (flag) return RestResponse.success("删除成功");
        return RestResponse.error("删除失败");
    }

    /**
     * 加速审核
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/speedAudit")
    public RestResponse speedAudit(String auditId, String purpose){
        // Blank audit ids are rejected before the token is fetched.
        Shift.throwsIfBlank(auditId, "审核单不能为空");
        Boolean flag = wechatMiniProgramThirdPartyService.speedAudit(getToken(purpose), auditId);
        if (flag) return RestResponse.success("加急成功");
        return RestResponse.error("加急失败");
    }


    /**
     * 查询加急次数
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/queryQuota")
    public RestResponse queryQuota(String purpose){
        return RestResponse.success(wechatMiniProgramThirdPartyService.queryQuota(getToken(purpose)));
    }


    /**
     * 上传临时素材
     * @param file
     * @param purpose
     * @throws IOException
     */
    @PostMapping("/api/admin/v1/WechatMiniProgramThirdParty/uploadMedia")
    public RestResponse uploadMedia(@NotNull MultipartFile file, String purpose) throws IOException {
        // Every upload is sent with type image, whatever file is supplied.
        String type = "image";
        String fileName = file.getOriginalFilename();
        // 无后缀名的文件使用默认后缀
        String suffix = fileName.lastIndexOf(".") < 0 ? null : fileName.substring(fileName.lastIndexOf("."));
        // A random UUID in the prefix keeps concurrent uploads from sharing a name; the file is
        // created before the try, so the finally block deletes it whether the transfer or the
        // upload fails.
        File tempFile = File.createTempFile("tempMedia"+ SequenceUtil.createUuid(), suffix);
        String result;
        try{
            file.transferTo(tempFile);
            // The token is fetched only after the upload has been written to disk.
            result = wechatMedia.createTemporaryMedia(getToken(purpose), type, tempFile);
        }finally{
            try{
                // File.delete reports failure by returning false rather than by throwing, and that
                // return value is not checked here.
                tempFile.delete();
            }catch (Exception e){
                log.error("删除临时文件失败{}", e);
            }
        }
        return RestResponse.success(result);
    }

    /**
     * 获取临时素材
     * @param mediaId
     * @param purpose
     * @param response
     * @throws IOException
     */
    @GetMapping("/api/admin/v1/WechatMiniProgramThirdParty/getMedia")
    public void getMedia(String mediaId, String purpose, HttpServletResponse response) throws IOException {
        File file = wechatMedia.getTemporaryMedia(getToken(purpose),mediaId);
        // Whatever format the media has, it is decoded and written back as PNG straight into the
        // response stream; no headers are set here.
        BufferedImage bufferedImage = ImageIO.read(file);
        ImageIO.write(bufferedImage, "png", response.getOutputStream());
    }


    /**
     * 获取第三方平台 ComponentAccessToken
     */
    @GetMapping("/api/v1/component-access-token")
    public RestResponse getComponentAccessToken(@NotBlankAndLength(min = 1, message = "参数非法") String password) {
        // The request fails with "参数非法" when the password differs from the configured
        // component-access-token.password; the parameter constraint uses the same message, so
        // callers cannot tell which check rejected them.
        Checker.checkCondition(!StringUtil.equals(password, componentAccessTokenPassword), "参数非法");
        return RestResponse.success(getComponentToken(), "ok");
    }

    private String getComponentToken() {
        // The component app id and secret both come from the same IWechatComponentAccessToken
        // instance.
        return wechatComponentAccessToken.getComponentToken(wechatComponentAccessToken.getComponentAppId(), wechatComponentAccessToken.getComponentAppSecret(), false);
    }

    /**
     * <h1>获取 token （第三方平台）</h1>
     */
    private String getComponentAccessTokenFromProduceEnv(){
        // Used by the template endpoints and by getToken's refresh-token path.
        return ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
    }

    /**
     * 获取 小程序 accessToken
     * @param purpose 小程序用途
     */
    private String getToken(String purpose){
        WxApp wxApp = null;
        // Both lookups below are limited to the mini-program service type.
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        // Without a purpose, the app is chosen by the caller's app id, and whether it has its own
        // secret decides the path; with a purpose, a component path is taken even when the app has
        // a secret.
        if(StringUtil.isBlank(purpose)){
            // 查询 应用
            wxApp = wxAppService.selectByAppId(this.getAppId(), serviceType);
            Shift.throwsIfNull(wxApp, "未找到应用");
            // 判断 小程序身份
            String appId = wxApp.getWxAppId();
            String appSecret = wxApp.getWxAppSecret();
            // An app with no secret of its own is handled through the third-party platform.
            if(StringUtil.isBlank(appSecret)){
                // 组件凭证
                String componentSecret = wechatComponentAccessToken.getComponentAppSecret();
                // 授权方身份
                if(StringUtil.isBlank(componentSecret)){
                    // Without a configured component secret, the token is built from the refresh
                    // token stored on the app and the component access token from
                    // ComponentAccessTokenUtil.
                    String refreshToken = wxApp.getAuthorizerRefreshToken();
                    String componentAccessToken = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
                    String componentAppId = wechatComponentAccessToken.getComponentAppId();
                    refreshToken = StringUtil.isBlank(refreshToken)? wxApp.getAuthorizerRefreshToken():refreshToken;
                    return wxWechatComponentAccessTokenHelper.getAuthorizerAccessToken(componentAccessToken, componentAppId, appId, refreshToken);
                }else{
                    // 代为申请
                    String componentAppId = wechatComponentAccessToken.getComponentAppId();
                    // With a component secret, the service requests the authorizer token with the
                    // component app id and secret directly.
                    return wechatComponentAccessToken.getAuthorizerToken(componentAppId, componentSecret, appId, false);
                }
            }else{
                // 自行申请
                String accessToken = wxWechatAccessTokenHelper.getToken(appId, appSecret, false);
                // Only the app id is logged, not the secret.
                log.error("获取Token请求参数：appId->{}", appId);
                return accessToken;
            }
        }else{
            // 查询指定 purpose 的小程序
            wxApp = wxAppService.selectByPurpose(this.getAppId(), serviceType, purpose);
            // A missing record fails with "小程序未配置", which differs from the "未找到应用" message of the
            // other branch, so callers can tell which lookup failed.
            Shift.throwsIfNull(wxApp, "小程序未配置");
            // 判断 小程序身份
            String authorizerAppId = wxApp.getWxAppId();
            // 组件凭证
            String componentSecret = wechatComponentAccessToken.getComponentAppSecret();
            // 授权方身份
            if(StringUtil.isBlank(componentSecret)){
                // Same two component paths as the branch without a purpose, but using the app id
                // of the record matched by purpose.
                String refreshToken = wxApp.getAuthorizerRefreshToken();
                String componentAccessToken = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
                String componentAppId = wechatComponentAccessToken.getComponentAppId();
                refreshToken = StringUtil.isBlank(refreshToken)? wxApp.getAuthorizerRefreshToken():refreshToken;
                return wxWechatComponentAccessTokenHelper.getAuthorizerAccessToken(componentAccessToken, componentAppId, authorizerAppId, refreshToken);
            }else{
                // 代为申请
                String componentAppId = wechatComponentAccessToken.getComponentAppId();
                return wechatComponentAccessToken.getAuthorizerToken(componentAppId, componentSecret, authorizerAppId, false);
            }
        }
    }

    /**
     * Copies the top-level entries of the JSON object into a new HashMap. The values are the same
     * objects, not copies, so nested objects and arrays are shared. An empty object gives an empty
     * map.
     */
    private static HashMap<String,Object> jsonObjectToHashMap(JSONObject jsonObj){
        HashMap<String,Object> data = new HashMap<>();
        // 遍历jsonObject数据，添加到Map对象
        Iterator it = jsonObj.keySet().iterator();
        while (it.hasNext()){
            // Keys are turned into strings with toString before lookup and insertion.
            String key = it.next().toString();
            Object value = jsonObj.get(key);
            data.put(key, value);
        }
        return data;
    }

}
