/*
 * Gathers the parameters for sending a template message. The class is itself a HashMap, so the
 * variable template values go in as map entries, while the app id, template type, open id list,
 * url, colors, service type, access token and log id are typed fields. The builder fills the four
 * core fields, and the others must be set separately. The validation annotations mark appId and
 * templateType as non-blank and openIdList as non-null; they take effect only when a Bean
 * Validation validator is run on the object.
 */
package com.cyvedex.wx.model;

import com.simple.mybatis.annotation.Transient;

import java.util.HashMap;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class WxMsgTemplateParamter
    extends
        HashMap<String, Object> {

    private static final long serialVersionUID = 2761694891802061779L;

    @NotBlank(message = "应用的appId不能为空")
    private String            appId;

    @NotBlank(message = "模板类型不能为空")
    private String            templateType;

    private String            accessToken;

    /**
     * NotNull rejects only null, so an empty list still passes validation.
     */
    @NotNull(message = "openId不能为空")
    private List<String>      openIdList;

    private String            url;

    private String[]          colors;

    private Integer           serviceType;

    @Transient
    private String            wxMsgLogId;


    /**
     * 模板固定参数
     */
    public WxMsgTemplateParamter set(String key, Object value) {
        // HashMap.put replaces any earlier value under the same key, so the last set call for a
        // key wins.
        super.put(key, value);
        // Returning this lets calls chain, as in set("a", 1).set("b", 2).
        return this;
    }


    public static WxMsgTemplateParamter builder(String appId, String templateType,
                                                List<String> openIdList, String url) {
        // The new instance starts with an empty map and with accessToken, colors, serviceType and
        // wxMsgLogId still null.
        WxMsgTemplateParamter paramter = new WxMsgTemplateParamter();
        paramter.setAppId(appId);
        paramter.setTemplateType(templateType);
        paramter.setOpenIdList(openIdList);
        paramter.setUrl(url);
        return paramter;
    }

    public String getAppId() {
        return appId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getOpenIdList() {
        return openIdList;
    }

    public String getUrl() {
        return url;
    }

    public String[] getColors() {
        return colors;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public String getWxMsgLogId() {
        return wxMsgLogId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenIdList(List<String> openIdList) {
        this.openIdList = openIdList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setWxMsgLogId(String wxMsgLogId) {
        this.wxMsgLogId = wxMsgLogId;
    }

}
