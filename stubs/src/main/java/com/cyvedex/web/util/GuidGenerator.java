/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.util;

import java.util.UUID;

/**
 * Ids of 32 characters, short enough for a WeChat scene.
 */
public final class GuidGenerator {

    private GuidGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
