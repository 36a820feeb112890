/*
 * Serves CrudController endpoints for WxMsgTemplate under /api/v1/wxMsgTemplate, backed by
 * WxMsgTemplateService, plus a lookup of a template by its type.
 */
package com.cyvedex.wx.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxMsgTemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("mobileWxMsgTemplateController")
@RequestMapping("/api/v1/wxMsgTemplate")
public class WxMsgTemplateController extends CrudController<WxMsgTemplate> {
    @Autowired
    private WxMsgTemplateService wxMsgTemplateService;

    @Override
    public CrudService<WxMsgTemplate> getService() {
        return wxMsgTemplateService;
    }

    /**
     * 根据模板类型(唯一标示)获取订阅id
     */
    @GetMapping("/getWechatSubscribeId")
    public RestResponse getWechatSubscribeId(String type) {
        // The lookup is fixed to the mini program service type and the current tenant's appId. The
        // whole template entity that selectByType returns, including null, is wrapped in the
        // response rather than just an id.
        WxMsgTemplate wxMsgTemplate = wxMsgTemplateService.selectByType(type, WxAppServiceTypeEnum.MINI_PROGRAM.value(), this.getAppId());
        return RestResponse.success(wxMsgTemplate);
    }
}
