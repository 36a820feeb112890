/*
 * Exposes the generic CRUD endpoints of CrudController for customer-tag links, bound to the tag
 * link service through getService. It adds one save endpoint that sets a tag on a customer.
 */
package com.cyvedex.wx.mobile.crop;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/wxCropCustomerBelongTag")
public class WxCropCustomerBelongTagController extends CrudController<WxCropCustomerBelongTag> {
	@Autowired
	private WxCropCustomerBelongTagService service;
	
	@Override
	public CrudService<WxCropCustomerBelongTag> getService(){
		return service;
	}

	@PostMapping("/save")
	public RestResponse save(String customerId, String tagId, HttpServletRequest request) {
		// 设置客户标签并刷新
		service.saveAndRefresh(customerId, tagId);
	    // The reply is a fixed success message. It carries no data from the save.
	    return RestResponse.success("设置成功");
	}

}
