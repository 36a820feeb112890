/*
 * Serves CrudController endpoints for WxMsgTemplate under /api/v1/wxMiniForm, with
 * WxMsgTemplateService as the CRUD service. It adds two form-id endpoints: one acknowledges a
 * gather call, and the other lists stored entries for an openId through WxMiniFormService.
 */
package com.cyvedex.wx.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.service.WxMiniFormService;
import com.cyvedex.wx.service.WxMsgTemplateItemService;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.cyvedex.wx.service.WxMsgTemplateTypeService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/wxMiniForm")
public class WxMiniFormController extends CrudController<WxMsgTemplate> {
    @Autowired
    private  WxMsgTemplateService service;
    @Autowired
    private  WxMsgTemplateItemService wxMsgTemplateItemService;

    @Autowired
    private WxMsgTemplateTypeService wxMsgTemplateTypeService;

    @Autowired
    private WxMsgTemplateSender wxMsgTemplateSender;

    @Autowired
    private WxMiniFormService wxMiniFormService;

    @Override
    public CrudService<WxMsgTemplate> getService() {
        return service;
    }

    @GetMapping("/gather")
    public RestResponse get(String id, HttpServletRequest request) {
        return RestResponse.success("成功收集到小程序formId");
    }
    @GetMapping("/listFormIds")
    public RestResponse listFormIds(String openId) {
        // Returns the list that WxMiniFormService gives for openId unchanged. This method adds no
        // tenant filter, and openId is passed through even when null.
        List<Object> formList =  wxMiniFormService.list(openId);
        return RestResponse.success(formList);
    }
}
