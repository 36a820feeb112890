/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.UUID;

public final class SequenceUtil {

    private SequenceUtil() {
    }

    /** A random UUID as 32 hex characters. */
    public static String createUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
