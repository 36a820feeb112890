/*
 * Admin CRUD endpoints for CropApp records, built on the inherited CrudController with
 * CropAppService behind it. Paging is restricted to the caller's app id and sorted newest first.
 * Insert limits each app id to two records and fills in a blank mark. Delete goes through the
 * service's updateDelete and not the inherited delete.
 */
package com.cyvedex.wx.controller;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCropAppController")
public class CropAppController extends CrudController<CropApp> {
    
    @Autowired
    private CropAppService service;
    
    /**
     * Supplies the service that the inherited get, insert and update calls use.
     */
    public CrudService<CropApp> getService() {
        return service;
    }
    
    @GetMapping("/api/admin/v1/cropApp/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }
    
    @Override
    @GetMapping("/api/admin/v1/cropApp/page")
    public RestResponse page(HttpServletRequest request) {
        // The page is built from the request's parameters, then narrowed to the current app id.
        Page page = buildPage(request);
        page.eq("appId", getAppId())
            .orderBy("createTime desc");
        List<CropApp> list = getService().selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }
   
    @PostMapping("/api/admin/v1/cropApp/add")
    public RestResponse insert(@Valid @RequestBody CropApp vo, HttpServletRequest request) {
    	JpaCriteria criteria = JpaCriteria.builder().eq("appId", getAppId());
    	List<CropApp> list = service.selectList(criteria);
    	// Counts existing records for this app id: with 0 or 1 the insert goes ahead, while with 2
    	// the check 2 > 1 is true and a third insert is rejected.
    	Shift.throwsIfInvalid(list != null && list.size() > 1, "一个企业微信最多只能添加两个企业号");
    	// A blank mark is replaced with a generated GUID, so stored records always carry a mark.
    	if(StringUtils.isBlank(vo.getMark())) {
    		vo.setMark(GuidGenerator.generate());
    	}
        return super.insert(vo);
    }

    @PostMapping("/api/admin/v1/cropApp/update")
    public RestResponse update(@Valid @RequestBody CropApp vo, HttpServletRequest request) {
        return super.update(vo);
    }
    
    @Override
    @PostMapping("/api/admin/v1/cropApp/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // The affected row count is turned into the response by responseByRows.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }
}
