/*
 * Exposes two GET test endpoints: one recomputes member changes for a customer group chat, and one
 * clears the union id held in the servlet context.
 */
package com.cyvedex.wx.mobile;

import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupUserChangeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController(value = "mobileTestController")
public class TestController {
    @Autowired
    private WxCropCustomerGroupUserChangeService customerGroupUserChangeService;

    /**
     * The chatId passes straight from the query string to the service without validation; the
     * reply is always "ok".
     */
    @GetMapping("/api/v1/test/saveUserChangeWhenGroupChange")
    public RestResponse saveUserChangeWhenGroupChange(String chatId) {
        customerGroupUserChangeService.saveUserChangeWhenGroupChange(chatId);
        return RestResponse.success("ok");
    }

    /**
     * Clears the union id through ServletContextHolder and then replies "ok".
     */
    @GetMapping("/api/v1/test/removeUnionId")
    public RestResponse removeUnionId() {
        ServletContextHolder.removeUnionId();
        return RestResponse.success("ok");
    }
}
