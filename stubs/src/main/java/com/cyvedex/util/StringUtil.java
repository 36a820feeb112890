/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Null-safe string helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    public static boolean contains(String s, String search) {
        return StringUtils.contains(s, search);
    }

    public static boolean in(String s, String... candidates) {
        return StringUtils.equalsAny(s, candidates);
    }

    public static String join(Collection<String> list, String separator) {
        return list == null ? "" : String.join(separator, list);
    }

    public static String replace(String text, String search, String replacement) {
        return StringUtils.replace(text, search, replacement);
    }

    /** Drops the last character, if any. */
    public static String deleteLastCharAndToString(StringBuffer sb) {
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
