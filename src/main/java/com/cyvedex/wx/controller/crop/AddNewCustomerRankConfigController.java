/*
 * Exposes the ranking configuration of the caller's app through two admin endpoints. One returns
 * the configuration row found by the app id from the base controller. The other rewrites only that
 * row's size, so it relies on a configuration row already existing for the app.
 */
package com.cyvedex.wx.controller.crop;

import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.service.crop.AddNewCustomerRankConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 拉新排行配置
 */
@Validated
@RestController("adminAddNewCustomerRankConfigController")
public class AddNewCustomerRankConfigController extends SimpleController {
    @Autowired
    private AddNewCustomerRankConfigService service;

    @GetMapping("/api/admin/v1/add-new-customer-rank/config/get")
    public RestResponse get() {
        String appId = super.getAppId();

        return RestResponse.success(service.selectByAppId(appId));
    }

    @PostMapping("/api/admin/v1/add-new-customer-rank/config/update")
    public RestResponse update(@RequestParam(name = "size", required = false) @PositiveInteger(message = "排行榜列表数非法", regardBlankAsDefaultValue = false, max = 100) String sizeString) {
        String appId = super.getAppId();
        // The stored row is loaded only for its id, which is what the update targets.
        AddNewCustomerRankConfig config = service.selectByAppId(appId);
        AddNewCustomerRankConfig param = new AddNewCustomerRankConfig();
        // The new object carries just the id and the parsed size, which the validator limits to a
        // positive integer no greater than 100, so the selective update receives no other values.
        param.setId(config.getId());
        param.setSize(Integer.parseInt(sizeString));
        service.updateSelective(param);

        return RestResponse.success("ok");
    }
}
