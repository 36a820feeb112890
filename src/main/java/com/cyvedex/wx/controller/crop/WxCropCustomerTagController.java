/*
 * Admin endpoints for single customer tags, built on the generic CrudController with
 * WxCropCustomerTagService as its service; get and both page routes simply delegate to the base
 * class.
 */
package com.cyvedex.wx.controller.crop;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/wxCropCustomerTag")
public class WxCropCustomerTagController extends CrudController<WxCropCustomerTag> {

	@Autowired
	private WxCropCustomerTagService service;

	@Override
	public CrudService<WxCropCustomerTag> getService() {
		return service;
	}

	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		return super.get(id);
	}
	
	/**
	 * Same base paging as /page, with no extra grouping here, so both routes return the same
	 * result for the same request.
	 */
	@GetMapping("/pageByGroup")
	public RestResponse pageByGroup(HttpServletRequest request) {
		return super.page(request);
	}
	
	@GetMapping("/page")
	@Override
	public RestResponse page(HttpServletRequest request) {
		return super.page(request);
	}
	
}
