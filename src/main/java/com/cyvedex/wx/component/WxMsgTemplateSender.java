/*
 * Sends WeChat template and subscribe messages built from configured templates, one send per
 * openId, and records each outcome. sendTemplate resolves the service type and hands mini program
 * requests to sendSubscribeMsg. Otherwise it resolves an access token, loads the template and its
 * items, fills each item's data from the parameter map through replace, and sends to every openId.
 * Both paths return a Bootmap from openId to a success or failure status id and write one log row
 * per send through wxMsgLogItemService. replace rewrites item data in place, so it has to run
 * before the items are read to build the message.
 */
package com.cyvedex.wx.component;

import com.simple.mybatis.Bootmap;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wechat.api.IWechatTemplate;
import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wechat.model.message.SendMessageResponse;
import com.cyvedex.wechat.model.message.SendSubscribeMessageResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.domain.WxMsgTemplateItem;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.enums.WxMsgLogStatusEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxMiniFormService;
import com.cyvedex.wx.service.WxMsgLogItemService;
import com.cyvedex.wx.service.WxMsgTemplateItemService;
import com.cyvedex.wx.service.WxMsgTemplateService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class WxMsgTemplateSender {

    private static final Logger logger = LoggerFactory.getLogger(WxMsgTemplateSender.class);

    /**
     * The reluctant group captures the text between each pair of double braces, so "{{a}}{{b}}"
     * yields two separate matches, a and b, rather than one.
     */
    private final static String PLACE_HOLDER_REGEX = "\\{\\{(.*?)\\}\\}";//模板正则
    /**
     * Used for every item colour the caller leaves unset and as the top colour of each send.
     */
    private static final String DEFAULT_COLOR = "#000";

    /**
     * Environment property key whose value is the click-through url when the caller gives none.
     */
    private static final String SKIP_DEFAULT_URL = "xcx.send_msg.skip_default_url";

    @Autowired
    private WxMsgTemplateService wxMsgTemplateService;

    @Autowired
    private WxMsgTemplateItemService wxMsgTemplateItemService;

    @Autowired
    private IWechatTemplate wechatTemplateHelper;

    @Autowired
    private WechatAccessTokenHelper wechatAccessTokenHelper;

    @Autowired
    private WxAppService wxAppService;

    @Autowired
    private WxMiniFormService wxMiniFormService;

    @Autowired
    private WxMsgLogItemService wxMsgLogItemService;

    @Autowired
    private IWechatSubscribeMessage wechatSubscribeMessage;
    
    @Autowired
    private Environment env;

    /**
     * 发送微信订阅消息
     *
     * @param param 发送参数
     */
    public Bootmap sendSubscribeMsg(WxMsgTemplateParamter param) {
        Bootmap result = new Bootmap();
        // A null or non mini program service type returns an empty map, so nothing is sent and
        // nothing is logged.
        if (param.getServiceType() == null || !IntegerUtil.equals(WxAppServiceTypeEnum.MINI_PROGRAM.value(), param.getServiceType())) {
            logger.error("serviceType ！= 3");
            return result;
        }
        String appId = param.getAppId();
        String type = param.getTemplateType();
        // The guard above guarantees the mini program type, so lookups here use it directly.
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        String accessToken = param.getAccessToken();
        // A blank url is sent as an empty string rather than null.
        String url = StringUtil.isBlank(param.getUrl()) ? "" : param.getUrl();

        WxApp wxApp = wxAppService.getCacheByAppId(appId, serviceType);
        Shift.throwsIfNull(wxApp, "未找到应用 -> AppId：{ " + appId + " }");

        // A caller-supplied token is used as is; only when it is blank is one fetched with the
        // app's id and secret.
        if (StringUtil.isBlank(accessToken)) {
            accessToken = wechatAccessTokenHelper.getAccessToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), false).getAccessToken();
        }
        Shift.throwsIfBlank(accessToken, "无法获取AccessToken");

        // The template is found by its type together with the mini program service type and the
        // appId, so the same type can map to different templates per app.
        WxMsgTemplate wxMsgTemplate = wxMsgTemplateService.selectByType(type, serviceType, appId);
        if (wxMsgTemplate == null) {
            logger.error("未配置模板type->{}", type);
            return result;
        }
        String id = wxMsgTemplate.getId();
        // An empty item list returns an empty result before anything is sent.
        List<WxMsgTemplateItem> itemList = wxMsgTemplateItemService.selectByTemplateId(id);
        if (itemList.size() == 0) {
            logger.error("未配置模板项");
            return result;
        }
        //替换模板
        replace(param, itemList);

        //组装消息
        Map<String, Object> data = new HashMap<>();
        // Data is keyed by item keyword after placeholders are filled; if two items share a
        // keyword, the later one overwrites the earlier one.
        for (WxMsgTemplateItem item : itemList) {
            data.put(item.getKeyword(), item.getData());
        }

        List<String> openIdList = param.getOpenIdList();
        // The same data, template id and url go to each openId, and each send gets its own status
        // and log row.
        for (String openId : openIdList) {
            logger.error("发送订阅消息->{}", data);
            SendSubscribeMessageResponse sendResponse = wechatSubscribeMessage.sendSubscribeMessage2(accessToken, openId, wxMsgTemplate.getWxTemplateId(), url, data);
            logger.error("发送订阅消息结果->{}", sendResponse);
            // Status starts as FAIL and becomes SUCCESS only when the response reports success.
            int status = WxMsgLogStatusEnum.FAIL.id();
            if (sendResponse.isSuccess()) {
                status = WxMsgLogStatusEnum.SUCCESS.id();
            }
            // If an openId appears twice in the list, the map keeps the last status, but both
            // sends are logged.
            result.put(openId, status);
            wxMsgLogItemService.insert(wxMsgTemplate.getId(),
                    wxMsgTemplate.getName(),
                    SimpleJackson.toJson(data),
                    SimpleJackson.toJson(param),
                    openId,
                    status,
                    sendResponse.getMessage(),
                    param.getWxMsgLogId(),
                    appId
            );
        }
        return result;
    }

    /**
     * 根据模板配置类型发公众号模板消息
     *
     * @param paramter 模板参数
     * @return 发送结果
     */
    public Bootmap sendTemplate(WxMsgTemplateParamter paramter) {
        // Mini program requests are handed to sendSubscribeMsg, which gives the per-openId status.
        Shift.throwsIfInvalid(paramter);
        //公众号
        String appId = paramter.getAppId();
        String templateType = paramter.getTemplateType();
        String accessToken = paramter.getAccessToken();
        // A null service type defaults to the SERVICE type, so only an explicit mini program type
        // is routed to sendSubscribeMsg.
        int serviceType = paramter.getServiceType() != null ? paramter.getServiceType() : WxAppServiceTypeEnum.SERVICE.value();

        if (IntegerUtil.equals(WxAppServiceTypeEnum.MINI_PROGRAM.value(), serviceType)) {
            return sendSubscribeMsg(paramter);
        }

        WxApp wxApp = null;
        // The app is looked up only when no token is passed, so a caller-supplied token skips the
        // app lookup and its not-found check.
        if (StringUtils.isBlank(accessToken)) {
            wxApp = wxAppService.getCacheByAppId(appId, serviceType);
            Shift.throwsIfNull(wxApp, "未找到应用 -> AppId：{ " + appId + " }");
            if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
                accessToken = wechatAccessTokenHelper.getAccessToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), false).getAccessToken();
            } else {
                accessToken = wechatAccessTokenHelper.getToken(wxApp.getWxAppId(), false);
            }
        }

        // 用户openIdList
        List<String> openIdList = paramter.getOpenIdList();
        // 模板点击跳转链接
        String url = StringUtils.isNotBlank(paramter.getUrl()) ? paramter.getUrl() : env.getProperty(SKIP_DEFAULT_URL);
        //模板颜色
        String[] paramColors = paramter.getColors();
        Bootmap result = new Bootmap();
        WxMsgTemplate wxMsgTemplate = wxMsgTemplateService.selectByType(templateType, serviceType, appId);

        // A missing template or one with a blank WeChat template id returns an empty result with
        // no sends or logs.
        if (wxMsgTemplate != null && StringUtils.isNotBlank(wxMsgTemplate.getWxTemplateId())) {
            String templateId = wxMsgTemplate.getWxTemplateId();
            String id = wxMsgTemplate.getId();
            List<WxMsgTemplateItem> itemList = wxMsgTemplateItemService.selectByTemplateId(id);

            if (itemList != null && itemList.size() > 0) {
                // 替换模板
                replace(paramter, itemList);
                Bootmap paramterDisplay = new Bootmap();
                int itemSize = itemList.size();

                // Three parallel arrays indexed by item order; position i of each describes the
                // same item.
                String[] keywords = new String[itemSize];
                String[] datas = new String[itemSize];
                String[] colors = new String[itemSize];

                for (int i = 0; i < itemSize; i++) {
                    WxMsgTemplateItem item = itemList.get(i);
                    keywords[i] = item.getKeyword();
                    datas[i] = item.getData();
                    // Caller colours apply by position and blanks or missing positions get the
                    // default, e.g. colours {"#f00"} for three items give "#f00", "#000", "#000".
                    if (paramColors != null && i < paramColors.length && StringUtils.isNotBlank(paramColors[i])) {
                        colors[i] = paramColors[i];
                    } else {
                        colors[i] = DEFAULT_COLOR;
                    }
                    // The log copy maps each item's display name to the caller's value under that
                    // item's keyword.
                    paramterDisplay.put(item.getName(), paramter.get(keywords[i]));
                }

                int errCode = 40001;
                for (String openId : openIdList) {
                    String formId = null;
                    SendMessageResponse msg = null;
                    if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
                        formId = wxMiniFormService.getFormId(openId);
                        if (StringUtils.isBlank(formId)) {
                            msg = new SendMessageResponse();
                            msg.setErrMsg("发送失败：无可用的formId");
                            msg.setErrCode(errCode);
                            logger.error("send template fail,no form id");
                        }
                    }
                    // A null msg means no failure response has been built yet, so the real send
                    // goes ahead.
                    if (msg == null) {
                        try {
                            //发送消息
                            msg = this.doSendTemplateMsg(
                                    openId, templateId, formId, url, DEFAULT_COLOR,
                                    keywords, datas, colors, accessToken, serviceType);

                            // The error message is replaced with a readable summary, e.g. "发送失败："
                            // followed by the error code and the original message.
                            msg.setErrMsg(msg.isSuccess() ? "发送成功" : "发送失败：" + msg.getErrCode() + ";" + msg.getErrMsg());
                        } catch (Exception e) {
                            // Any exception from the send becomes a failure response, so one
                            // openId's error does not stop the loop for the rest.
                            if (msg == null) {
                                msg = new SendMessageResponse();
                            }
                            msg.setErrCode(errCode);
                            msg.setErrMsg("发送失败：微信发送接口调用异常");
                            logger.error("send template fail exception：{}", e);
                        }
                    }
                    //成功:1，失败：-1
                    int status = msg.isSuccess() ? WxMsgLogStatusEnum.SUCCESS.id() : WxMsgLogStatusEnum.FAIL.id();
                    result.put(openId, status);

                    // Exactly one log row is written per openId, whether the send succeeded,
                    // failed or threw.
                    wxMsgLogItemService.insert(wxMsgTemplate.getId(),
                            wxMsgTemplate.getName(),
                            SimpleJackson.toJson(paramter),
                            SimpleJackson.toJson(paramterDisplay),
                            openId,
                            status,
                            msg.getErrMsg(),
                            paramter.getWxMsgLogId(),
                            appId);
                }
                return result;
            }
        }
        return result;
    }

    /**
     * 发送模板消息
     */
    private SendMessageResponse doSendTemplateMsg(
            String openId, String templateId, String formId, String url, String topColor,
            String[] keywords, String[] datas, String[] colors, String accessToken, int serviceType) {

        SendMessageResponse msg = null;
        if (StringUtils.isNotBlank(formId) || serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
            msg = wechatTemplateHelper.sendTemplateMsgOnMiniprogram(openId, templateId, formId, url, topColor, keywords, datas, colors, accessToken);
        } else {
            msg = wechatTemplateHelper.sendTemplate(openId, templateId, url, DEFAULT_COLOR, keywords, datas, colors, accessToken);
        }
        return msg;
    }

    private void replace(WxMsgTemplateParamter paramter, List<WxMsgTemplateItem> itemList) {

        // The wrapped pattern must match the whole string, so data without any placeholder, or
        // with a line break, is left unchanged.
        Pattern pattern = Pattern.compile(".*?" + PLACE_HOLDER_REGEX + ".*?");
        Pattern placeHolder = Pattern.compile(PLACE_HOLDER_REGEX);
        for (WxMsgTemplateItem item : itemList) {

            String data = item.getData();
            Matcher matcher = pattern.matcher(data);
            if (!matcher.matches()) {
                continue;
            }

            // Each placeholder gets its own value, e.g. "{{a}}-{{b}}" with a=1, b=2 becomes "1-2".
            // An absent key leaves the placeholder untouched; a key present with a null value
            // becomes an empty string.
            matcher = placeHolder.matcher(data);
            StringBuffer value = new StringBuffer();
            while (matcher.find()) {
                // Keys are trimmed, so "{{ name }}" looks up "name".
                String property = matcher.group(1).trim();
                Object obj = paramter.containsKey(property) ? paramter.get(property) : matcher.group();
                // quoteReplacement keeps $ and backslashes in a value literal instead of letting
                // them act as group references.
                matcher.appendReplacement(value, Matcher.quoteReplacement(obj == null ? "" : String.valueOf(obj)));
            }
            // Copies the text after the last placeholder, e.g. the trailing "-end" in "{{a}}-end".
            matcher.appendTail(value);
            item.setData(value.toString());
        }
    }

    /**
     * Replaces every placeholder with the same single value, e.g. "a{{x}}b{{y}}" with "1" gives
     * "a1b1"; data without a placeholder returns null.
     */
    public String replace(String itemData, String replacement) {

        Pattern pattern = Pattern.compile(".*?" + PLACE_HOLDER_REGEX + ".*?");
        Matcher matcher = pattern.matcher(itemData);
        if (matcher.matches()) {
            return itemData.replaceAll(PLACE_HOLDER_REGEX, Matcher.quoteReplacement(replacement));
        } else {
            return null;
        }
    }

    public static void main(String[] args) {
        // Prints "ss", since the whole string is one placeholder.
        System.out.println(new WxMsgTemplateSender().replace("{{title}}", "ss"));
    }
}
