/*
 * Serves admin REST endpoints under /api/admin/v1/wxMsgLog for sent-message records: a paged list,
 * a lookup by id, and deletion by id. Other CRUD operations are inherited from CrudController
 * through getService.
 */
package com.cyvedex.wx.controller;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgLog;
import com.cyvedex.wx.service.WxMsgLogService;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 发送消息记录
 */
@RestController
@RequestMapping("/api/admin/v1/wxMsgLog")
public class WxMsgLogController extends CrudController<WxMsgLog> {
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WxMsgLogService service;

    @Override
    public CrudService<WxMsgLog> getService() {
        return service;
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);

        // buildPage turns the request parameters into filters and paging, and the rows are
        // attached to that same Page for the response.
        List<WxMsgLog> list = service.page(page);

        page.setList(list);

        return RestResponse.success(page);
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // No existence check is made, so a null result is still returned as a success.
        WxMsgLog wxMsgLog = service.getById(id);
        return RestResponse.success(wxMsgLog);
    }

    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // The affected row count is returned as-is, so 0 tells the caller that no record matched
        // the id, still under a success response.
        int row = service.delete(id);
        return RestResponse.success(row);
    }

}
