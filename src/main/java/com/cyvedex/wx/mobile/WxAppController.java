/*
 * Exposes CrudController endpoints for WxApp records under /api/v1/wxApp, backed by WxAppService,
 * plus a name lookup for the current tenant's authorized accounts.
 */
package com.cyvedex.wx.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("mobileWxAppController")
@RequestMapping("/api/v1/wxApp")
public class WxAppController extends CrudController<WxApp> {

    @Autowired
    private WxAppService wxAppservice;

    @Override
    public CrudService<WxApp> getService() {
        return this.wxAppservice;
    }

    /*
     * 获取第三方授权公众号名称
     */
    @GetMapping("/getName")
    public RestResponse get(Integer serviceType) {
        // A null serviceType defaults to mini program. The query selects only the name column of
        // rows matching that type and the current tenant's appId, and returns whatever select
        // yields for String.class.
        serviceType = serviceType == null ? WxAppServiceTypeEnum.MINI_PROGRAM.value() : serviceType;
        String appId = this.getAppId();
        return RestResponse.success(wxAppservice.select(JpaCriteria.builder().select("name").eq("serviceType", serviceType).eq("appId", appId), String.class));
    }
}
