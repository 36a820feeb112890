/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

/**
 * Null-safe Integer comparison.
 */
public final class IntegerUtil {

    private IntegerUtil() {
    }

    /** False when either is null. */
    public static boolean equals(Integer a, Integer b) {
        return a != null && b != null && a.intValue() == b.intValue();
    }
}
