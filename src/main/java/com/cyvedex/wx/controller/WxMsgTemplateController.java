/*
 * Serves admin REST endpoints for message templates. They read one template with its items, type
 * record and per-app WeChat template id, list pages with a summary of item names, and insert,
 * update or delete templates under extra rules. insert and update first pass through valid, which
 * derives a type key from the name when none is given, requires that key to be unique for the
 * service type and current app, and numbers the items. delete refuses system templates, and
 * getByType finds a template by key and service type.
 */
package com.cyvedex.wx.controller;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.simple.mybatis.Page;
import com.cyvedex.exception.WegoException;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.domain.WxMsgTemplateApp;
import com.cyvedex.wx.domain.WxMsgTemplateItem;
import com.cyvedex.wx.domain.WxMsgTemplateType;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.scheduler.WxMsgJobScheduler;
import com.cyvedex.wx.service.WxMsgTemplateAppService;
import com.cyvedex.wx.service.WxMsgTemplateItemService;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.cyvedex.wx.service.WxMsgTemplateTypeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/wxMsgTemplate")
public class WxMsgTemplateController extends CrudController<WxMsgTemplate> {
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WxMsgTemplateService service;
    @Autowired
    private WxMsgTemplateAppService wxMsgTemplateAppService;

    @Autowired
    private WxMsgTemplateItemService wxMsgTemplateItemService;

    @Autowired
    private WxMsgTemplateTypeService wxMsgTemplateTypeService;

    @Autowired
    private WxMsgJobScheduler wxMsgJobScheduler;

    @Override
    public CrudService<WxMsgTemplate> getService() {
        return service;
    }

    @Override
    @GetMapping("/get")
    public RestResponse get(String id) {
        WxMsgTemplate wxMsgTemplate = service.selectById(id);

        // Items, the type record and the app-specific template id are attached only when the
        // template exists; an unknown id yields a success with a null body.
        if(wxMsgTemplate != null) {
            List<WxMsgTemplateItem> itemList = wxMsgTemplateItemService.selectByTemplateId(id);
            wxMsgTemplate.setTemplateItemList(itemList);
            
            WxMsgTemplateType wxMsgTemplateType = wxMsgTemplateTypeService.selectByType(wxMsgTemplate.getType());
            wxMsgTemplate.setTemplateType(wxMsgTemplateType);
            
            // The WeChat template id depends on the calling app, so it is looked up by getAppId()
            // and left unset if this app has no mapping.
            WxMsgTemplateApp msgApp = wxMsgTemplateAppService.selectBy(id, this.getAppId());
            
            if(msgApp != null) {
            	wxMsgTemplate.setWxTemplateId(msgApp.getWxTemplateId());
            }
        }
        return RestResponse.success(wxMsgTemplate);
    }

	@GetMapping("/get-by-type")
    public RestResponse getByType(String type,@RequestParam(required = false,name= "serviceType")String serviceTypeString) {
        // Any WegoException raised in this block becomes an error response instead of propagating.
        try{
            // type must be non-blank and at most 32 characters, and the service type text must
            // parse as a positive integer.
            Checker.checkBlankAndLength(type, "模版标识", 32);
            int serviceType = Checker.checkStringIsPositiveInteger(serviceTypeString, "模版类型");
            
            String appId = this.getAppId();
            WxMsgTemplate template = service.selectByType(type, serviceType, appId);
            Checker.checkCondition(template == null, "该模版不存在");
            List<WxMsgTemplateItem> itemList = wxMsgTemplateItemService.selectByTemplateId(template.getId());
            template.setTemplateItemList(itemList);

            WxMsgTemplateType wxMsgTemplateType = wxMsgTemplateTypeService.selectByType(template.getType());
            template.setTemplateType(wxMsgTemplateType);

            WxMsgTemplateApp msgApp = wxMsgTemplateAppService.selectBy(template.getId(), appId);
            if(msgApp != null) {
                template.setWxTemplateId(msgApp.getWxTemplateId());
            }
            
            return RestResponse.success(template);
        } catch(WegoException e) {
            return RestResponse.exception(e);
        }
	}

    /**
     * Must run before the inherited insert or update, because it fills type and the item sort
     * values on vo itself, and that same object is then handed on.
     */
    private void valid(WxMsgTemplate vo) {
		// A null item list is rejected; an empty list passes, and the numbering loop then does
		// nothing.
		Shift.throwsIfNull(vo.getTemplateItemList(), "消息模板项不能为空");

        if(StringUtils.isBlank(vo.getType())){
            // 消息模版编号，公共 的模板编号应该是唯一
            try {
                // The name becomes toneless pinyin joined by underscores, then all underscores are
                // stripped and the result is capped at 128 characters; a 200-character result
                // keeps its first 128.
                String name = PinyinHelper.convertToPinyinString(vo.getName(), "_", PinyinFormat.WITHOUT_TONE)
                        .replace("_", "");
                if(name.length() > 128){
                    if(StringUtils.isBlank(vo.getType())){
                        vo.setType(name.substring(0, 128));
                    }
                }
                else{
                    if(StringUtils.isBlank(vo.getType())){
                        vo.setType(name);
                    }
                }
            } catch (PinyinException e) {
                // On a conversion error the type stays blank, and the uniqueness lookup below runs
                // with that blank type.
                e.printStackTrace();
            }
        }

        String type = vo.getType();
        // 查询类型是否已存在
        int serviceType = vo.getServiceType();
        // Uniqueness is checked per type, service type and current app. A new template (blank id)
        // fails on any match, while an existing one fails only when the match has a different id,
        // so resaving a template with its own type is allowed.
        WxMsgTemplate dbVo = service.selectByType(type, serviceType, this.getAppId());
        if(StringUtils.isBlank(vo.getId())) {
            Shift.throwsIfInvalid(dbVo != null, "消息模板的类型【" + type + "】已存在，请修改模板名称");
        } else {
            if(dbVo != null) {
                Shift.throwsIfInvalid(!StringUtils.equals(dbVo.getId(), vo.getId()), "消息模板的类型【" + type + "】已存在，请修改模板名称");
            }
        }

        List<WxMsgTemplateItem> lists = vo.getTemplateItemList();

        // Sort follows list order starting at 1, replacing any values sent by the client; for
        // example, three items get 1, 2 and 3.
        for (int i = 0; i < lists.size(); i ++) {
            WxMsgTemplateItem item = lists.get(i);
            item.setSort(i+1);
        }
    }
    
    @Override
    @PostMapping("/insert")
    public RestResponse insert(@Valid @RequestBody WxMsgTemplate vo) {
        this.valid(vo);
        return super.insert(vo);
    }

    @Override
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody WxMsgTemplate vo) {
        this.valid(vo);
        return super.update(vo);
    }

    @Override
    @PostMapping("/delete")
	public RestResponse delete(String id) {
		WxMsgTemplate wxMsgTemplate = service.selectById(id);
		Shift.throwsIfNull(wxMsgTemplate, "该模版不存在");
		// A null isSystem counts as not system, so such templates can be deleted.
		boolean isSystem = wxMsgTemplate.getIsSystem() == null ? false : wxMsgTemplate.getIsSystem();
		Shift.throwsIfInvalid(isSystem, "内置模板不可删除");

		return super.delete(id);
	}

    @Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = buildPage(request);

		List<WxMsgTemplate> list = service.page(page);
		// Items for the whole page are fetched in one query keyed by the page's template ids.
		List<String> idList = new ArrayList<String>();
		for(WxMsgTemplate t : list) {
			idList.add(t.getId());
		}

		//补充消息项名称（拼接）
		Map<String, String> idNameMap = new HashMap<String, String>();
		List<WxMsgTemplateItem> itemList = wxMsgTemplateItemService.selectByTemplateIdList(idList);
		if(itemList != null && itemList.size() > 0) {
			// Each later name is put in front of those already seen, joined by 、, so items a, b
			// and c of one template, returned in that order, give "c、b、a". Templates with no items
			// keep their summary unset.
			itemList.forEach(e -> {
				String id = e.getWxMsgTemplateId();
				String name = e.getName();
				if(!idNameMap.containsKey(id)) {
					idNameMap.put(id, name);
				}else {
					String oName = idNameMap.get(id);
					idNameMap.put(id, name+"、"+oName);
				}
			});

			for(WxMsgTemplate e : list) {
				if(idNameMap.containsKey(e.getId())) {
					e.setTemplateItemShow(idNameMap.get(e.getId()));;
				}
			}
		}

		page.setList(list);
		return RestResponse.success(page);
	}

	@GetMapping("/testSend")
	public RestResponse testSend(String openId) {
		// Runs the job scheduler's send pass inside this request; the reply is a fixed success
		// message once doSend returns.
		wxMsgJobScheduler.doSend();
		String appId = "YOUR_APP_ID";
		// The single openId becomes a one-element recipient list under the ACTIVITY_TEST key, and
		// each chained set call fills one named field.
		WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(appId, "ACTIVITY_TEST", Arrays.asList(openId), null);
		paramter.set("detail", "本月25日开表彰大会")
        .set("name", "年度表彰大会")
        .set("type", "表彰会议")
        .set("remark", "请大家准时参加");
		return RestResponse.success("测试成功");
	}



	public void sendRegisterTemple(String appId, String openId , String formId, String memberName, String phone) {
	}
}
