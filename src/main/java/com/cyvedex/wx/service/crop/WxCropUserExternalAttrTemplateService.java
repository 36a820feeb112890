/*
 * Looks up external-attribute templates of an app, either one by a fixed code or all of them
 * indexed by name. The two named lookups differ only in the code string they pass to selectByCode,
 * which matches on both appId and code.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.persistence.crop.WxCropUserExternalAttrTemplateMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropUserExternalAttrTemplateService extends CrudService<WxCropUserExternalAttrTemplate> {

	@Autowired
	private WxCropUserExternalAttrTemplateMapper mapper;
	
	@Override
	public CrudMapper<WxCropUserExternalAttrTemplate> getMapper() {
		return mapper;
	}

	public WxCropUserExternalAttrTemplate selectBusinessCardAttrTemplate(String appId) {
		String code = "business-card";
		return selectByCode(appId, code);
	}
	
	public WxCropUserExternalAttrTemplate selectMomentsAttrTemplate(String appId) {
		String code = "moments";
		return selectByCode(appId, code);
	}
	
	/**
	 * 按属性名称获取模板映射
	 * @param appId
	 * @return
	 */
	public Map<String, WxCropUserExternalAttrTemplate> selectMapGroupByName(String appId) {
		List<WxCropUserExternalAttrTemplate> list = mapper.selectList(JpaCriteria.builder().eq("appId", appId));
		// The map is keyed by each template's name, so callers can look up a template by attribute
		// name without another query.
		return Collects.of(list).toMap(WxCropUserExternalAttrTemplate::getName);
	}
	
	private WxCropUserExternalAttrTemplate selectByCode(String appId, String code) {
		// Uses mapper.select, which returns a single template rather than a list for the appId and
		// code pair.
		return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("code", code));
	}
}
