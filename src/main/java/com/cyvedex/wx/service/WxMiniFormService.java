/*
 * Keeps a queue of mini-program formIds in Redis for each user. Each openId has a list under
 * "formid_cache_" plus the openId, holding WxMiniForm entries in arrival order, and a daily
 * counter keyed by the yyyyMMdd date plus the openId. push appends to the tail and applies the
 * size limit and the daily cap. getFormId takes entries from the head and throws away those seven
 * or more days old.
 */
package com.cyvedex.wx.service;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wx.model.WxMiniForm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.BoundListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class WxMiniFormService {
    
    private static final FastDateFormat FORMAT = FastDateFormat.getInstance("yyyyMMdd");
    //小程序formId 缓存key前缀
    private static final String CACHE_KEY = "formid_cache_";
    //小程序formId 计数器过期时间（小时）
    private static final long LIVE_TIME = 24;
    //小程序formId 可以使用的天数
    private static final int FORM_LIVE_DAYS = 7;
    //小程序formId 默认最大缓存条数
    private static final int FORM_MAX_COUNT = 30;

    @Autowired
    private Environment env;
    @Autowired
    protected SimpleRedisTemplate simpleRedisTemplate;
    
    public RedisTemplate<String, Object> getRedisTemplate() {
        return this.simpleRedisTemplate.getRedisTemplate();
    }

    /**
     * Reads form_max_count from the environment; a blank or non-numeric value falls back to 30.
     */
    private int getFormMaxCount() {
        String formMaxCount = env.getProperty("form_max_count");
        if (StringUtils.isNotBlank(formMaxCount)) {
            try {
                return Integer.valueOf(formMaxCount);
            } catch (Exception e) {
                return FORM_MAX_COUNT;
            }
        }
        return FORM_MAX_COUNT;
    }
    
    private BoundListOperations<String, Object> getListOps(String openId){
        return getRedisTemplate().boundListOps(key(openId));
    }
    
    
    private String key(String openId) {
        return new StringBuilder().append(CACHE_KEY).append(openId).toString();
    }
    
    @Async
    public void asyncPush(String openId, String formId) {
        this.push(openId, formId);
    }
    
    /**
     * Example with a limit of 30: a list of 30 and a counter of 12 drops the oldest entry, appends
     * the new one and leaves the counter at 13. A list of 30 and a counter of 30 discards the new
     * formId.
     */
    public void push(String openId, String formId) {
        BoundListOperations<String, Object> listOps = getListOps(openId);
        Date now = new Date();
        String key = new StringBuilder().append(FORMAT.format(now)).append(openId).toString();
        RedisAtomicLong counter = new RedisAtomicLong(key, getRedisTemplate().getConnectionFactory());
        Long count = counter.get();
        long opsSize = listOps.size();

        int formMaxCount = getFormMaxCount();
        
        if (count != null && count >= formMaxCount && opsSize >= formMaxCount) return;

        // Removing the head before appending keeps the list at the limit once it is full.
        if (opsSize >= formMaxCount) listOps.leftPop();
        
        listOps.rightPush(new WxMiniForm(now, formId));

        // getAndIncrement returns the previous value. Zero means this is the first push under
        // today's key, so the 24-hour expiry is set once, when the counter is created.
        Long increment = counter.getAndIncrement();
        if (increment == null || increment == 0) {
            counter.expire(LIVE_TIME, TimeUnit.HOURS);
        }

    }
    
    public List<Object> list(String openId){
        return getListOps(openId).range(0, -1);
    }
    
    /**
     * Each entry examined is popped from the head, the returned one included, so expired entries
     * and the used formId all leave the list. An empty string means no usable entry remained.
     */
    public String getFormId(String openId) {
        Date now = new Date();
        String formId = "";
        BoundListOperations<String, Object> listOps = getListOps(openId);
        List<Object> list = listOps.range(0, -1);
        if (list != null) {
            for(int i=0; i<list.size(); i++){
                WxMiniForm form = (WxMiniForm) list.get(i);
                listOps.leftPop();
                if (this.getDays(form.getCreateTime(), now) < FORM_LIVE_DAYS) {
                    formId = form.getFormId();
                    return formId;
                }
            }
        }
        return formId;
    }

    private int getDays(Date start, Date end) {
        int days;
        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        calst.setTime(start);
        caled.setTime(end);

        // The seconds difference is cut down to whole days. An entry 6 days 23 hours old counts as
        // 6 and is still usable; one exactly 7 days old is dropped.
        days = ((int) (caled.getTime().getTime() / 1000) - (int) (calst.getTime().getTime() / 1000)) / 3600 / 24;
        return days;
    }
}
