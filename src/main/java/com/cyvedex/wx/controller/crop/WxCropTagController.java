/*
 * Exposes read-only admin endpoints for tags, passing the lookup and paging work to the inherited
 * CrudController logic backed by WxCropTagService.
 */
package com.cyvedex.wx.controller.crop;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropTag;
import com.cyvedex.wx.service.crop.WxCropTagService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/wxCropTag")
public class WxCropTagController extends CrudController<WxCropTag> {
    @Autowired
    private WxCropTagService wxCropTagService;

    @Override
    public CrudService<WxCropTag> getService() {
        return wxCropTagService;
    }

    /**
     * This overloads the inherited get rather than overriding it. The request argument is not
     * used, and the call goes to the single-argument version.
     */
    @GetMapping("/get")
    public RestResponse get(String id, final HttpServletRequest request) {
        return super.get(id);
    }

    /**
     * This is redeclared only to bind the inherited paging to GET /page.
     */
    @GetMapping("/page")
    @Override
    public RestResponse page(final HttpServletRequest request) {
        return super.page(request);
    }

}
