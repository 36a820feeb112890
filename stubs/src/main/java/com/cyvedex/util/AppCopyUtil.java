/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

/**
 * Prepares rows of one tenant to be inserted for another.
 */
public final class AppCopyUtil {

    private AppCopyUtil() {
    }

    /** Each row gets a new id, the target appId and new times. */
    public static void copyData(List<? extends BaseDomain> rows, String targetAppId) {
        Date now = new Date();
        for (BaseDomain row : rows) {
            row.setId(GuidGenerator.generate());
            row.setAppId(targetAppId);
            row.setCreateTime(now);
            row.setUpdateTime(now);
        }
    }
}
