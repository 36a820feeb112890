/*
 * Looks up WeCom app rows by app id, agent id, crop id or mark. The crop-id plus agent-id lookup
 * is served from Redis first and falls back to the mapper. Other CRUD goes through BaseService via
 * getMapper.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.enums.AppStatusEnum;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业微信应用服务
 * 
 *
 */
@Service
public class CropAppService extends BaseService<CropApp> {
    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<CropApp> getMapper() {
        return cropAppMapper;
    }

    public CropApp selectByAppIdAndAgentId(String appId, String agentId) {
        return super.select(JpaCriteria.builder().eq("appId", appId).eq("agentId", agentId));
    }

    /**
     * Cache-aside: for crop "c1" and agent "1000002" the key is "crop-app-c1-1000002". On a miss
     * the row is read from the database and cached only if found, so an absent app is queried
     * again on every call. The entry is written without a timeout argument, and nothing in this
     * class removes it.
     */
    public CropApp getByCropIdAndAgentId(String cropId, String agentId) {
        CropApp cropApp = getFromCacheByCropIdAndAgentId(cropId, agentId);

        if (cropApp == null) {
            JpaCriteria criteria = JpaCriteria.builder();
            criteria.eq("cropId", cropId);
            criteria.eq("agentId", agentId);
            cropApp = cropAppMapper.select(criteria);
            if (cropApp != null) {
                setToCacheByCropIdAndAgentId(cropId, agentId, cropApp);
            }
        }

        return cropApp;
    }

    public CropApp selectByMark(String cropId, String mark) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("cropId", cropId);
        criteria.eq("mark", mark);
        return cropAppMapper.select(criteria);
    }

    private CropApp getFromCacheByCropIdAndAgentId(String cropId, String agentId) {
        // This key format must match setToCacheByCropIdAndAgentId exactly, or cached entries are
        // never found.
        String key = new StringBuilder("crop-app-").append(cropId).append("-").append(agentId).toString();
        return simpleRedisTemplate.get(key, CropApp.class);
    }

    private void setToCacheByCropIdAndAgentId(String cropId, String agentId, CropApp cropApp) {
        String key = new StringBuilder("crop-app-").append(cropId).append("-").append(agentId).toString();
        simpleRedisTemplate.set(key, cropApp);
    }

    /**
     * Returns the app's entry marked "contact"; both schedulers get their access token from it and
     * skip or fail without it.
     */
    public CropApp selectContact(String appId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("mark", "contact");
        return cropAppMapper.select(criteria);
    }

    /**
     * The NORMAL status value is passed to the mapper, which does the filtering.
     */
    public List<String> selectRunningCropAppId() {
        int normal = AppStatusEnum.NORMAL.value();
        return cropAppMapper.selectRunningCropAppId(normal);
    }
}
