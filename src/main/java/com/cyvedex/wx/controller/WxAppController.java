/*
 * Serves admin REST endpoints for the current tenant's WeChat apps: a paged listing, and a check
 * that all of the tenant's apps are bound to one open-platform account. checkAppOpenPlatform loads
 * the apps for getAppId() and refreshes each app's stored open-platform id from WeChat through
 * refreshOpenPlatform. It then requires that every bound app shares a single id. When some apps
 * are unbound, it resolves a target id and binds the rest with bindPlatform, then runs the check
 * again. Every WeChat call first fetches an access token for that app, and each successful change
 * is written with updateSelective on the same objects the later checks read.
 */
package com.cyvedex.wx.controller;

import com.alibaba.fastjson.JSON;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatOpenPlatform;
import com.cyvedex.wechat.model.open.OpenPlatformResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxOpenPlatform;
import com.cyvedex.wx.enums.WxOpenPlatformStatusCode;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxOpenPlatformService;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WxAppController extends CrudController<WxApp> {
    private static final Logger log = LoggerFactory.getLogger(WxAppController.class);

    @Autowired
    private WxAppService wxAppservice;
    @Autowired
    private WxOpenPlatformService wxOpenPlatformService;
    @Autowired
    private IWechatOpenPlatform wechatOpenPlatformHelper;
    @Autowired
    private IWechatAccessToken wechatAccessToken;

    /**
     * Supplies the service that the inherited CrudController operations use.
     */
    @Override
    public CrudService<WxApp> getService() {
        return wxAppservice;
    }

    @Override
    @GetMapping("/api/admin/v1/wxApp/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Applies an appId condition to the request-built page and lists the most recently updated
        // apps first.
        page.eq("appId").orderBy("updateTime desc");
        List<WxApp> lists = wxAppservice.selectPage(page);
        page.setList(lists);

        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/wxApp/checkAppOpenPlatform")
    public RestResponse checkAppOpenPlatform(HttpServletRequest request) {
        // Built without reading the request, so only the appId from getAppId() and the ordering
        // shape the query.
        Page page = new Page();
        page.eq("appId", getAppId()).orderBy("updateTime desc");
        List<WxApp> lists = wxAppservice.selectPage(page);

        // An empty list means the tenant has no authorized apps, so the request fails with
        // AUTORIZE_ERROR.
        Shift.throwsIfInvalid(lists.isEmpty(), WxOpenPlatformStatusCode.AUTORIZE_ERROR);

        // 先从微信同步各应用当前绑定的开放平台账号
        refreshOpenPlatform(lists);

        List<WxApp> noOpenPlatformlist = new LinkedList<>();
        String openPlatformId = null;
        boolean same = true;
        // Collects unbound apps and remembers the last non-blank id; same turns false once two
        // bound apps disagree. Example: ids blank, X, Y give an unbound list holding the first
        // app, openPlatformId Y and same false.
        for(WxApp app : lists) {
            // 是否已绑定开放平台
            String id = app.getWxOpenPlatformId();
            if(StringUtils.isBlank(id)) {
                noOpenPlatformlist.add(app);
            } else {
                if(StringUtils.isNotBlank(openPlatformId) && !StringUtils.equals(openPlatformId, id)) {
                    same = false;
                }
                openPlatformId = id;
            }
        }

        // 是否相同开放平台
        Shift.throwsIfInvalid(!same, WxOpenPlatformStatusCode.DIFFERENT_PLATFORM_ERROR);

        // Skipped when every app already shares one id, which leads straight to the success
        // message.
        if(!noOpenPlatformlist.isEmpty()) {
            // 判断平台账号是否正确
            // 如果为空，创建开放平台或者获取已存在开放平台
            if(StringUtils.isNotBlank(openPlatformId)) {
                // An id already stored on a bound app must also exist as a local WxOpenPlatform
                // record, otherwise NOT_API_PLATFORM_ERROR.
                WxOpenPlatform o = wxOpenPlatformService.selectById(openPlatformId);
                Shift.throwsIfInvalid(o == null, WxOpenPlatformStatusCode.NOT_API_PLATFORM_ERROR);
            } else {
                // 用第一个未绑定的应用查找已有的开放平台，没有则创建
                WxApp app = noOpenPlatformlist.get(0);
                // The lookup uses the app's own appId, while the WeChat calls below use its WeChat
                // app id.
                WxOpenPlatform o = wxOpenPlatformService.selectByAppId(app.getAppId());
                if(o == null) {
                    String appId = app.getWxAppId();
                    // accessToken请求开放平台，没有accessToken返回就一直错
                    String token = wechatAccessToken.getToken(appId, false);
                    OpenPlatformResponse res = wechatOpenPlatformHelper.create(token, appId);
                    // Errcode 0 is success: the returned open_appid becomes the target id, is
                    // stored as a new platform record named after the app, and that app is marked
                    // bound and removed from the list so bindPlatform skips it.
                    if(res.getErrcode() == 0) {
                        openPlatformId = res.getOpen_appid();
                        o = new WxOpenPlatform();
                        o.setName(app.getName());
                        o.setId(openPlatformId);
                        wxOpenPlatformService.insert(o);

                        // 更新
                        app.setWxOpenPlatformId(openPlatformId);
                        wxAppservice.updateSelective(app);
                        noOpenPlatformlist.remove(0);
                    } else {
                        log.error("create platform error app name:" + app.getName());
                        log.error(JSON.toJSONString(res));
                        // Passing true always throws, so a failed create ends the request with
                        // AUTORIZE_EXPIRE_ERROR after the response has been logged.
                        Shift.throwsIfInvalid(true, WxOpenPlatformStatusCode.AUTORIZE_EXPIRE_ERROR);
                    }
                } else {
                    // An existing local record for this app supplies the target id, and nothing is
                    // created; the first app stays in the list and is bound below.
                    openPlatformId = o.getId();
                }
            }

            // Empty when the only unbound app was the one that created the platform.
            if(!noOpenPlatformlist.isEmpty()) {
                //批量绑定
                bindPlatform(noOpenPlatformlist, openPlatformId);
            }

            // Re-checks after binding. A failed bind call is only logged, so a still-blank app fails
            // this check here. blank marks an unbound app, or a bound app while no target id was
            // resolved.
            same = true;
            boolean blank = false;
            for(WxApp app : lists) {
                // 是否已绑定开放平台
                String id = app.getWxOpenPlatformId();
                if(StringUtils.isBlank(id)) {
                    noOpenPlatformlist.add(app);
                    blank = true;
                } else {
                    if(StringUtils.isBlank(openPlatformId)) {
                        blank = true;
                    } else if(!StringUtils.equals(openPlatformId, id)) {
                        same = false;
                    }
                }
            }

            Shift.throwsIfInvalid(blank, WxOpenPlatformStatusCode.AUTORIZE_EXPIRE_ERROR);

            // 是否相同开放平台
            Shift.throwsIfInvalid(!same, WxOpenPlatformStatusCode.DIFFERENT_PLATFORM_ERROR);
        }

        return RestResponse.success("授权的公众号及小程序已绑定开放平台，请继续操作下一步");
    }

    // 从微信同步每个应用当前绑定的开放平台账号
    private void refreshOpenPlatform(List<WxApp> list) {
        // A failed lookup is only logged and leaves the stored id as it was. A changed id is set
        // on the object in the caller's list, which is what the first loop of checkAppOpenPlatform
        // reads, and is then persisted.
        for(WxApp app : list) {
            // accessToken请求开放平台，没有accessToken返回就一直错
            String appId = app.getWxAppId();
            String token = wechatAccessToken.getToken(appId, false);
            // 获取开放平台账号
            OpenPlatformResponse res = wechatOpenPlatformHelper.get(token, appId);
            if(res.getErrcode() == 0) {
                String id = res.getOpen_appid();
                // 如果与原开放平台id相同则什么都不做
                String openPlatformId = app.getWxOpenPlatformId();
                if(!StringUtils.equals(id, openPlatformId)) {
                    app.setWxOpenPlatformId(id);
                    wxAppservice.updateSelective(app);
                }
            } else {
                log.error("refreshOpenPlatform error app name:" + app.getName());
                log.error(JSON.toJSONString(res));
            }
        }
    }

    /**
     * Binds each given app to openPlatformId. On success, the app object in the caller's list gets
     * the new id, so the re-check loop sees it. On failure the id is left unchanged.
     */
    private void bindPlatform(List<WxApp> list, String openPlatformId) {
        for(WxApp app : list) {
            // accessToken请求开放平台，没有accessToken返回就一直错
            String appId = app.getWxAppId();
            String token = wechatAccessToken.getToken(appId, false);
            // 绑定到开放平台
            OpenPlatformResponse res = wechatOpenPlatformHelper.bind(token, appId, openPlatformId);
            if(res.getErrcode() == 0) {
                app.setWxOpenPlatformId(openPlatformId);
                wxAppservice.updateSelective(app);
            } else {
                log.error("bindPlatform error app name:" + app.getName());
                log.error(JSON.toJSONString(res));
            }
        }
    }
}
