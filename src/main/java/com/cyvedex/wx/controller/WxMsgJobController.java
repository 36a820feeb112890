/*
 * Serves admin REST endpoints under /api/admin/v1/wxMsgJob for message jobs: a paged list and a
 * lookup by id. The other CRUD operations are inherited from CrudController, which reaches the
 * data through getService.
 */
package com.cyvedex.wx.controller;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgJob;
import com.cyvedex.wx.service.WxMsgJobService;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/wxMsgJob")
public class WxMsgJobController extends CrudController<WxMsgJob> {
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WxMsgJobService service;

    @Override
    public CrudService<WxMsgJob> getService() {
        return service;
    }
    
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);

        // Filters and paging come from the request via buildPage; the service returns the rows,
        // and the same Page object is sent back with the list attached.
        List<WxMsgJob> list = service.page(page);

        page.setList(list);

        return RestResponse.success(page);
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // No existence check is made, so whatever getById returns, null included, is wrapped as a
        // success.
        WxMsgJob wxMsgJob = service.getById(id);
        return RestResponse.success(wxMsgJob);
    }


}
