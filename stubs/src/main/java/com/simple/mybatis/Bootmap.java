/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.simple.mybatis;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;

/**
 * A row or response map with typed reads.
 */
public class Bootmap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static Bootmap of() {
        return new Bootmap();
    }

    public Bootmap putVal(String key, Object value) {
        put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString().trim());
    }

    public Integer getInteger(String key, Integer defaultValue) {
        Integer value = getInteger(key);
        return value == null ? defaultValue : value;
    }

    public Date getDate(String key) {
        Object value = get(key);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        throw new IllegalArgumentException(key + " is not a date: " + value);
    }
}
