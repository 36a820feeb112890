/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates in the JVM's zone. Days are 'yyyy-MM-dd' strings, weeks start on Monday, and every
 * "0oClock" result is the exact midnight.
 */
public final class DateUtil {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);

    private DateUtil() {
    }

    /** Keeps the time of day; days may be negative. */
    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Monday 00:00 of the week holding date; a Sunday belongs to the Monday before it. */
    public static Date getMonday0oClockInDate(Date date) {
        return midnight(localDate(date).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    public static Date getMonday0oClockInThisWeek() {
        return getMonday0oClockInDate(new Date());
    }

    public static Date getMonday0oClockInNextWeek() {
        return midnight(LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(1));
    }

    public static Date getFirst0oClockInMonth(Date date) {
        return midnight(localDate(date).withDayOfMonth(1));
    }

    public static Date getFirst0oClockInNextMonth(Date date) {
        return midnight(localDate(date).withDayOfMonth(1).plusMonths(1));
    }

    public static Date getFirst0oClockInNextMonth() {
        return getFirst0oClockInNextMonth(new Date());
    }

    public static Date getFirst0oClockInThisMonth() {
        return getFirst0oClockInMonth(new Date());
    }

    public static Date getFirst0oClockInLastMonth() {
        return midnight(LocalDate.now().withDayOfMonth(1).minusMonths(1));
    }

    public static String getToday() {
        return LocalDate.now().format(DAY);
    }

    public static String getYesterday() {
        return LocalDate.now().minusDays(1).format(DAY);
    }

    /** Parses 'yyyy-MM-dd HH:mm:ss', else throws naming the field. */
    public static Date checkYYYYMMDDHHMMSS(String value, String fieldName) {
        try {
            return Date.from(LocalDateTime.parse(value, DATE_TIME).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException | NullPointerException e) {
            throw new WegoException(fieldName + "格式错误，应为yyyy-MM-dd HH:mm:ss");
        }
    }

    private static LocalDate localDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date midnight(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
