/*
 * Serves the admin API for the app's members. It covers member detail, name search, paging,
 * resigned members, the member tree and a full sync from the enterprise WeChat API. Data comes
 * from the services, and this class mainly fills response-only fields such as editability, edit
 * tips and joined department and attribute names. Paths are mapped per method because the class
 * has no base path. The sync uses the same per-app Redis counter throttle as the department sync,
 * with a 30-second window.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.model.cron.CropOutUserResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.model.dto.UserSearchDto;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropDeptService;
import com.cyvedex.wx.service.crop.WxCropTagService;
import com.cyvedex.wx.service.crop.WxCropUserDeptService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class WxCropUserController extends SimpleController {
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private WxCropDeptService wxCropDeptService;
    @Autowired
    private WxCropTagService wxCropTagService;
    @Autowired
    private WxCropUserDeptService wxCropUserDeptService;
    @Autowired
    private WxCropUserExternalAttrService wxCropUserExternalAttrService;
    @Autowired
    private WxCropUserExternalAttrTemplateService wxCropUserExternalAttrTemplateService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @GetMapping("/api/admin/v1/wxCropUser/get")
    public RestResponse get(@NotBlankAndLength String id) {
        WxCropUser user = wxCropUserService.selectById(id);
        // A missing member is rejected before any attribute lookup.
        Checker.checkCondition(user == null, "该成员不存在");
        // The member's own attributes are keyed by type concatenated with name, for example type
        // "1" and name "phone" give "1phone".
        Map<String, WxCropUserExternalAttr> userAttrMap = new HashMap<>();
        List<WxCropUserExternalAttr> userAttrList = wxCropUserExternalAttrService.selectListByUserId(user.getId());
        if(userAttrList != null && userAttrList.size() > 0) {
            for (WxCropUserExternalAttr attr : userAttrList) {
                userAttrMap.put(attr.getType() + attr.getName(), attr);
            }
        }
        List<WxCropUserExternalAttr> resultList = new LinkedList<>();
        //获取所有字段
        List<WxCropUserExternalAttr> attrList = wxCropUserExternalAttrService.selectListDistinctAttr();
        if(attrList != null && attrList.size() > 0) {
            //获取已设置字段模版
            Map<String, WxCropUserExternalAttrTemplate> templateMap = wxCropUserExternalAttrTemplateService.selectMapGroupByName(super.getAppId());
            for (WxCropUserExternalAttr attr : attrList) {
                String key = attr.getType() + attr.getName();
                //已设置过字段
                if(userAttrMap.containsKey(key)) {
                    WxCropUserExternalAttr userExternalAttr = userAttrMap.get(key);
                    //判断字段是否可以修改
                    WxCropUserExternalAttrTemplate template = templateMap.get(userExternalAttr.getName());
                    boolean editable = template == null;
                    userExternalAttr.setEditable(editable);
                    if (!editable) {
                        userExternalAttr.setEditTip(new StringBuilder().append("请前往").append(template.getFunctionLocation()).append("进行操作").toString());
                    }
                    resultList.add(userExternalAttr);
                }else {//未设置过字段
                    //判断字段是否可以修改
                    WxCropUserExternalAttrTemplate template = templateMap.get(attr.getName());
                    boolean editable = template == null;
                    attr.setEditable(editable);
                    if (!editable) {
                        attr.setEditTip(new StringBuilder().append("请前往").append(template.getFunctionLocation()).append("进行操作").toString());
                    }
                    resultList.add(attr);
                }
            }
        }
        user.setUserExternalAttrList(resultList);
        return RestResponse.success(user);
    }

    @GetMapping("/api/admin/v1/wxCropUser/select-for-name-search")
    public RestResponse selectForNameSearch(String name) {
        // The search is always scoped to the current app. A blank or null name drops the like
        // filter and returns every member ordered by name.
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", super.getAppId());
        if(StringUtil.isNotBlank(name)) {
            criteria.like("name", name);
        }
        criteria.orderBy("name");
        List<UserSearchDto> list = wxCropUserService.selectList(criteria, UserSearchDto.class);
        return RestResponse.success(list);
    }



    @GetMapping("/api/admin/v1/wxCropUser/page")
    public RestResponse page(final HttpServletRequest request) {
        Page page = buildPage(request);
        List<WxCropUser> lists = wxCropUserService.page(page);
        page.setList(lists);
        // The enrichment runs only when the page has rows, and it uses two batch queries for the
        // whole page rather than one query per member.
        if(lists != null && lists.size() > 0) {
            List<String> idList = lists.stream().map(GenericDomain::getId).collect(Collectors.toList());
            // Results are grouped by user id so that each member's departments and attributes can
            // be looked up in the loop.
            Map<String, List<WxCropDeptResponse>> userDeptMap = Collects.of(wxCropUserDeptService.selectListDeptByUserIdList(idList)).groupingBy(WxCropDeptResponse::getUserId);
            Map<String, List<WxCropUserExternalAttr>> userAttrMap = Collects.of(wxCropUserExternalAttrService.selectListByUserIdList(idList)).groupingBy(WxCropUserExternalAttr::getUserId);
            for (WxCropUser user : lists) {
                String userId = user.getId();
                // Members with no department or attribute rows keep those name fields unset. Names
                // are joined with a full-width comma, for example "Sales，Support".
                if(userDeptMap.containsKey(userId)) {
                    List<String> nameList = Collects.of(userDeptMap.get(userId)).toList(WxCropDeptResponse::getName);
                    user.setDeptName(StringUtils.join(nameList, "，"));
                }

                if(userAttrMap.containsKey(userId)) {
                    List<String> nameList = Collects.of(userAttrMap.get(userId)).toList(WxCropUserExternalAttr::getName);
                    user.setAttrName(StringUtils.join(nameList, "，"));
                }
            }
        }
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/wxCropUser/getResignUser")
    public RestResponse getResignUser(final HttpServletRequest request) {
        Page page = buildPage(request);
        List<CropOutUserResponse> lists = wxCropUserService.selectResignUser(page);
        page.setList(lists);
        return RestResponse.success(page);
    }


    @GetMapping("/api/admin/v1/wxCropUser/tree")
    public RestResponse tree() {
        List<WxCropDeptResponse> treeList = wxCropUserService.tree();
        return RestResponse.success(treeList);

    }

    /**
     * Syncs departments, then members, then member tags with one token, allowed at most once per
     * 30-second window.
     */
    @PostMapping("/api/admin/v1/wxCropUser/refresh")
    public RestResponse refresh() {
        String appId = super.getAppId();
        String redisKey = new StringBuilder().append("admin-refresh-user-").append(appId).toString();
        RedisAtomicLong counter = new RedisAtomicLong(redisKey, redisTemplate.getRedisTemplate().getConnectionFactory());
        // The first call in a window reads 0 and sets the 30-second expiry. Calls within the
        // window read 1 or more and are rejected, for example a second call after 10 seconds reads
        // 1.
        long value = counter.getAndIncrement();
        if(value == 0) {
            counter.expire(30, TimeUnit.SECONDS);
        }
        Checker.checkCondition(value > 0, "操作频繁，请30秒后再试！");
        CropApp cropApp = cropAppService.selectContact(appId);
        Checker.checkCondition(cropApp == null, "同步部门失败，尚未配置企业微信自建应用");

        String accessToken = cropWxService.getCropAccessToken(cropApp.getCropId(), cropApp.getSecret(), false);
        // Departments are synced before members, and the member sync's returned list is what the
        // tag sync works on, so this order must hold.
        wxCropDeptService.refresh(accessToken, appId, cropApp.getCropId());
        // The member sync uses the app's agent id along with the corp id, while the department
        // sync above uses the appId.
        List<WxCropUser> userList = wxCropUserService.refresh(accessToken, cropApp.getAgentId(), cropApp.getCropId());
        // null when the app lists no members, so there is nobody to tag
        if(userList != null) {
            wxCropTagService.refresh(accessToken, cropApp, userList);
        }
        return RestResponse.success("同步成功");
    }


}
