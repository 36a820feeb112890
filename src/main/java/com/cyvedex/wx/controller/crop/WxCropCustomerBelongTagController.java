/*
 * Admin REST endpoints for the links between customers and tags, built on the generic
 * CrudController with WxCropCustomerBelongTagService as its service; the only added route hands a
 * customer and tag pair to that service.
 */
package com.cyvedex.wx.controller.crop;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminWxCropCustomerBelongTagController")
@RequestMapping("/api/admin/v1/wxCropCustomerBelongTag")
public class WxCropCustomerBelongTagController extends CrudController<WxCropCustomerBelongTag> {

	@Autowired
	private WxCropCustomerBelongTagService service;

	@Override
	public CrudService<WxCropCustomerBelongTag> getService() {
		return service;
	}
	
	@PostMapping("/save")
	public RestResponse save(String customerId, String tagId) {
		// Both ids arrive as plain request parameters and go to saveAndRefresh unchecked. The
		// fixed success message is returned only if that call does not throw.
		service.saveAndRefresh(customerId, tagId);
		return RestResponse.success("设置成功");
	}
}
