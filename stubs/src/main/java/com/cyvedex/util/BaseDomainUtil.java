/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;

/**
 * Fills the shared columns of a new row.
 */
public final class BaseDomainUtil {

    private BaseDomainUtil() {
    }

    /** A new id, the tenant, createTime and updateTime now, not deleted. */
    public static void initBaseDomain(BaseDomain domain, String appId) {
        Date now = new Date();
        domain.setId(GuidGenerator.generate());
        domain.setAppId(appId);
        domain.setCreateTime(now);
        domain.setUpdateTime(now);
        domain.setIsDeleted(false);
    }
}
