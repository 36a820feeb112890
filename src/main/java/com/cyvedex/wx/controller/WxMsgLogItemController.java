/*
 * Serves admin REST endpoints under /api/admin/v1/wxMsgLogItem for the detail lines of sent
 * messages: a paged list and a lookup by id. Other CRUD operations are inherited from
 * CrudController through getService.
 */
package com.cyvedex.wx.controller;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgLogItem;
import com.cyvedex.wx.service.WxMsgLogItemService;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 发送消息记录明细
 */
@RestController
@RequestMapping("/api/admin/v1/wxMsgLogItem")
public class WxMsgLogItemController extends CrudController<WxMsgLogItem> {
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WxMsgLogItemService service;

    @Override
    public CrudService<WxMsgLogItem> getService() {
        return service;
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);

        // Paging and filters come from the request through buildPage; the service fills the rows,
        // and the same Page is returned with them.
        List<WxMsgLogItem> list = service.page(page);

        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // A missing id is not checked here; whatever getById returns is wrapped as a success.
        WxMsgLogItem wxMsgLogItem = service.getById(id);
        return RestResponse.success(wxMsgLogItem);
    }
}
