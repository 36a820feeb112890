/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Guards: each throws WegoException when its check fails.
 */
public final class Checker {

    private Checker() {
    }

    /** Throws when condition is true. */
    public static void checkCondition(boolean condition, String message) {
        if (condition) {
            throw new WegoException(message);
        }
    }

    public static void checkBlank(String value, String message) {
        checkCondition(StringUtils.isBlank(value), message);
    }

    public static void checkBlankAndLength(String value, String fieldName, int maxLength) {
        checkCondition(StringUtils.isBlank(value), fieldName + "不能为空");
        checkCondition(value.length() > maxLength, fieldName + "长度不能超过" + maxLength);
    }

    /** The value as an int above zero. */
    public static int checkStringIsPositiveInteger(String value, String fieldName) {
        checkCondition(StringUtils.isBlank(value) || !StringUtils.isNumeric(value.trim()), fieldName + "必须是正整数");
        int number;
        try {
            number = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new WegoException(fieldName + "必须是正整数");
        }
        checkCondition(number <= 0, fieldName + "必须是正整数");
        return number;
    }

    public static <T> void checkEmptyList(List<T> list, String name) {
        checkCondition(listIsEmpty(list), name + "不能为空");
    }

    public static boolean listIsEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean listNotEmpty(Collection<?> list) {
        return !listIsEmpty(list);
    }
}
