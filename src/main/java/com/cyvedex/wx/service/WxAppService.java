/*
 * Looks up WxApp configuration rows through WxAppMapper and mirrors them in Redis under three key
 * schemes: the wxAppId alone, appId plus serviceType plus "_wxapp", and "wx-app-" plus appId,
 * serviceType and purpose. invoking runs every non-deleted row through setCache, and
 * getCacheByWxAppId, getCacheByAppId, hasWechatApp and isOpenPlatform read the keys that setCache
 * writes. getByPurpose is the read-through path: it fills the purpose key on a miss. Database
 * lookups keep the default app of a service type, whose purpose is null, apart from
 * purpose-specific apps.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.service.InitializingBeanHandler;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.enums.WxAppStatusEnum;
import com.cyvedex.wx.persistence.WxAppMapper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxAppService extends BaseService<WxApp> implements InitializingBeanHandler{

    private static final Logger logger = LoggerFactory.getLogger(WxAppService.class);

    @Autowired
    private WxAppMapper wxAppMapper;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<WxApp> getMapper() {
        return this.wxAppMapper;
    }

    public WxApp selectByWxAppId(String wxAppId) {
        return wxAppMapper.select(JpaCriteria.builder().eq("wxAppId", wxAppId));
    }

    /**
     * Matches only rows whose purpose is null, so a purpose-specific app with the same appId and
     * serviceType is never returned here; selectByPurpose reaches those.
     */
    public WxApp selectByAppId(String appId, int serviceType) {
        return wxAppMapper.select(JpaCriteria.builder().eq("serviceType", serviceType).eq("appId", appId).isNull("purpose"));
    }

    /**
     * Defaults the service type to the mini-program value of WxAppServiceTypeEnum.
     */
    public WxApp ensureMiniProgramApp(String appId) {
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        return ensureMiniProgramApp(appId, serviceType);
    }

    public WxApp ensureMiniProgramApp(String appId, int serviceType) {
        WxApp miniProgramApp = selectByAppId(appId, serviceType);
        // The not-found condition and its message, that no mini program is configured for the
        // application, go to Checker.checkCondition before the row is returned.
        Checker.checkCondition(miniProgramApp == null, "该应用未配置微信小程序");
        return miniProgramApp;
    }

    public WxApp selectByPurpose(String appId, int serviceType, String purpose) {
        JpaCriteria criteria = JpaCriteria.builder();
        return this.wxAppMapper.select(criteria.eq("appId", appId)
            .eq("serviceType", serviceType)
            .eq("purpose", purpose));
    }

    /**
     * Fetches the mini-program app registered for the fixed purpose "mall-store" straight from the
     * database, without the cache that getByPurpose uses.
     */
    public WxApp selectStoreMiniProgram(String appId) {
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        String purpose = "mall-store";
        return selectByPurpose(appId, serviceType, purpose);
    }

    /**
     * Checks the cache first, then the database. Only a found row is written back, so an appId
     * with no such app queries the database on every call.
     */
    public WxApp getByPurpose(String appId, int serviceType, String purpose) {
        WxApp app = getFromCacheByPurpose(appId, serviceType, purpose);

        if (app == null) {
            app = selectByPurpose(appId, serviceType, purpose);
            if (app != null) {
                setToCacheByPurpose(app);
            }
        }

        return app;
    }

    private WxApp getFromCacheByPurpose(String appId, int serviceType, String purpose) {
        // Key example: appId "a1", serviceType 2 and purpose "mall-store" give
        // "wx-app-a1-2-mall-store". setToCacheByPurpose must build the identical string for hits
        // to occur.
        String key = new StringBuilder("wx-app-")
            .append(appId)
            .append("-")
            .append(serviceType)
            .append("-")
            .append(purpose)
            .toString();
        return simpleRedisTemplate.get(key, WxApp.class);
    }

    public void setToCacheByPurpose(WxApp app) {
        // A null purpose is appended as the text "null", so an app without a purpose lands under a
        // key ending "-null".
        String key = new StringBuilder("wx-app-")
            .append(app.getAppId())
            .append("-")
            .append(app.getServiceType())
            .append("-")
            .append(app.getPurpose())
            .toString();
        simpleRedisTemplate.set(key, app);
    }

    /**
     * Unlike the two-argument overload, returns every row for the appId regardless of service type
     * or purpose.
     */
    public List<WxApp> selectByAppId(String appId){
        return wxAppMapper.selectList(JpaCriteria.builder().eq("appId", appId));
    }

    /**
     * Loads all rows whose isDeleted is false and passes each to setCache, so after this runs the
     * wxAppId keys and the qualifying appId keys match the database.
     */
    public void invoking() {
        List<WxApp> lists = wxAppMapper.selectList(JpaCriteria.builder().eq("isDeleted", false));
        if(lists != null && lists.size() > 0){
            for(WxApp wxApp : lists){
                setCache(wxApp);
            }
        }
    }

    public WxApp getCacheByWxAppId(String wxAppId){
        return simpleRedisTemplate.get(wxAppId, WxApp.class);
    }

    public WxApp getCacheByAppId(String appId, int serviceType){
        // The key is appId, then serviceType, then "_wxapp", with no separator. appId "a1" with
        // serviceType 2 gives "a12_wxapp", and a null appId becomes "null2_wxapp" through
        // String.valueOf.
        return simpleRedisTemplate.get(new StringBuilder(String.valueOf(appId)).append(serviceType).append("_wxapp").toString(), WxApp.class);
    }

    public void setCache(WxApp wxApp) {
        // The appId-based key is written only for rows in AUTH or NORMAL status, while the wxAppId
        // key is written for every row. getCacheByWxAppId can therefore return apps that
        // getCacheByAppId never sees.
        int status = wxApp.getStatus();
        if(status == WxAppStatusEnum.AUTH.value() || status == WxAppStatusEnum.NORMAL.value()) {
            logger.error(" 初始化缓存 wxApp： {}", SimpleJackson.toJson(wxApp));
            simpleRedisTemplate.set(new StringBuilder(String.valueOf(wxApp.getAppId())).append(wxApp.getServiceType()).append("_wxapp").toString(), wxApp);
        }
        simpleRedisTemplate.set(wxApp.getWxAppId(), wxApp);
    }

    public boolean hasWechatApp(String appId) {
        // Answers from the cache alone, using the SERVICE id of ServiceTypeEnum. It returns true
        // only once an AUTH or NORMAL app has been stored under that appId and type.
        WxApp wxApp = getCacheByAppId(appId, ServiceTypeEnum.SERVICE.id());
        if(wxApp != null) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前应用是否已绑定微信开放平台
     */
    public boolean isOpenPlatform() {

        Integer serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        // A non-blank WPGSESSID header on the current request selects the mini-program service
        // type; without it the SERVICE type is used.
        String sessionId = ServletContextHolder.getRequest().getHeader("WPGSESSID");
        if (StringUtils.isNotBlank(sessionId)) {
            serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        } else {
            serviceType = WxAppServiceTypeEnum.SERVICE.value();
        }

        // The result is true only if a cached app exists for the current getAppId() and the chosen
        // type, and that app has a non-blank open platform id.
        WxApp wxApp  = getCacheByAppId(getAppId(), serviceType);
        if (wxApp != null && StringUtils.isNotBlank(wxApp.getWxOpenPlatformId())) {
            return true;
        }
        return false;
    }
}
