/*
 * Deletes Spring Session keys from Redis a few seconds after a session id is passed to push. push
 * records each id with the second it was first seen. clear runs every five seconds and deletes
 * both Redis keys of every recorded session older than five seconds, then forgets it.
 */
package com.cyvedex.wx.service;

import com.cyvedex.redis.SimpleRedisTemplate;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class SpringSessionService {
    /**
     * Holds at most MAX ids; once full, push ignores new ids, so those sessions' keys are not
     * deleted here. Pushing an id again keeps its first time.
     */
    protected static final Map<String, String> SESSION_MAP = new ConcurrentHashMap<>();
    /**
     * yyMMddHHmmss turns a time into a 12-digit number that grows with time, so clear can compare
     * the stored strings as longs.
     */
    private static final FastDateFormat FORMAT = FastDateFormat.getInstance("yyMMddHHmmss");
    private static final String SPRING_SESSION_EXPIRE = "spring:session:sessions:expires:";
    private static final String SPRING_SESSION = "spring:session:sessions:";
    private static final int MAX = 10000;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    public void push(String sessionId) {
        if (!SESSION_MAP.containsKey(sessionId) && SESSION_MAP.size() < MAX) {
            SESSION_MAP.put(sessionId, FORMAT.format(new Date()));
        }
    }

    @Scheduled(fixedDelay = 5000)
    public void clear() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.SECOND, -5);
        // Cutoff is five seconds ago; entries strictly older are removed. Because clear runs every
        // five seconds, an entry lasts roughly five to ten seconds.
        long nowTime = Long.valueOf(FORMAT.format(cal.getTime()));
        // ConcurrentHashMap allows removing entries while iterating its keySet, and push may add
        // entries during the loop.
        for (String sessionId : SESSION_MAP.keySet()) {
            long time = Long.valueOf(SESSION_MAP.get(sessionId));
            if (nowTime > time) {
                simpleRedisTemplate.delete(SPRING_SESSION_EXPIRE + sessionId, SPRING_SESSION + sessionId);
                SESSION_MAP.remove(sessionId);
            }
        }
    }
}
