/*
 * Serves the admin API for the app's department tree: read-only lookup and paging, tree views, and
 * a throttled sync from the enterprise WeChat API. Each tree endpoint builds a fresh tree from
 * wxCropDeptService.getDetTreeList() per request and then decorates it. One view clears isTree on
 * every node, and the others attach members or app members. The sync needs a contact app
 * configured for the current appId and is limited by a Redis counter kept per app.
 */
package com.cyvedex.wx.controller.crop;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropDeptService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminWxCropDeptController")
@RequestMapping("/api/admin/v1/wxCropDept")
public class WxCropDeptController extends CrudController<WxCropDept> {
    @Autowired
    private WxCropDeptService wxCropDeptService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    public CrudService<WxCropDept> getService() {
        return wxCropDeptService;
    }

    /**
     * This is redeclared only to bind the inherited lookup to GET /get.
     */
    @GetMapping("/get")
    @Override
    public RestResponse get(String id) {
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

    @GetMapping("/treeDept")
    public RestResponse treeDept() {
        List<WxCropDeptResponse> treeList = wxCropDeptService.getDetTreeList();
        // The tree is rebuilt on every call, so clearing the flags does not affect later requests.
        cycle(treeList);
        return RestResponse.success(treeList);
    }

    @GetMapping("/trees")
    public RestResponse trees() {
        List<WxCropDeptResponse> treeList = wxCropDeptService.getDetTreeList();
        wxCropDeptService.cropDeptTreeSetUserList(treeList);
        return RestResponse.success(treeList);
    }

    @GetMapping("/appUserTrees")
    public RestResponse appUserTrees() {
        List<WxCropDeptResponse> treeList = wxCropDeptService.getDetTreeList();
        wxCropDeptService.cropDeptTreeSetAppUserList(treeList);
        return RestResponse.success(treeList);
    }

    @PostMapping("/refresh")
    public RestResponse refresh() {
        String appId = super.getAppId();
        // The key carries the appId, so each app is throttled on its own.
        String redisKey = new StringBuilder().append("admin-refresh-dept-").append(appId).toString();
        RedisAtomicLong counter = new RedisAtomicLong(redisKey, redisTemplate.getRedisTemplate().getConnectionFactory());
        // The first caller in a window reads 0 and sets a 5-second expiry. Later callers only
        // increment, so the window starts at the first call and is not extended.
        long value = counter.getAndIncrement();
        if(value == 0) {
            counter.expire(5, TimeUnit.SECONDS);
        }
        // For example, a first click reads 0 and goes ahead, while a second click within 5 seconds
        // reads 1 and is rejected here.
        Checker.checkCondition(value > 0, "操作频繁，请稍后再试！");
        CropApp cropApp = cropAppService.selectContact(appId);
        // The app lookup runs after the throttle, so a rejected call never loads the app.
        Checker.checkCondition(cropApp == null, "同步部门失败，尚未配置企业微信自建应用");

        // The token is requested with the app's corp id and secret rather than with the CropApp
        // object the transfer controller passes.
        String accessToken = cropWxService.getCropAccessToken(cropApp.getCropId(), cropApp.getSecret(), false);
        wxCropDeptService.refresh(accessToken, super.getAppId(), cropApp.getCropId());
        return RestResponse.success("同步成功");
    }


    /**
     * This walks the tree depth-first and sets isTree to false on every node at every level. Null
     * or empty child lists end the recursion, and the raw cast lets the child list be passed back
     * into this method.
     */
    private void cycle (List<WxCropDeptResponse> deptList) {
        if(deptList != null && deptList.size() > 0) {
            for (WxCropDeptResponse dept : deptList) {
                dept.setIsTree(false);
                if(dept.getChilds() != null && dept.getChilds().size() > 0) {
                    cycle((List) dept.getChilds());
                }
            }
        }
    }


}
