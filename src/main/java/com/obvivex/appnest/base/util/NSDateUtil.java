package com.obvivex.appnest.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化（本地时区）。
 */
public class NSDateUtil {

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_TIME = "HH:mm";

    private NSDateUtil() {
    }

    /**
     * 按 pattern（SimpleDateFormat 语法）格式化；date 为 null 时返回空串。
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 毫秒时间戳格式化为 "yyyy-MM-dd HH:mm"；0 或负数返回空串。
     */
    public static String getTimebyLong(long time) {
        if (time <= 0) {
            return "";
        }
        return formatDate(new Date(time), FORMAT_DATE_TIME);
    }

    /**
     * 会话列表样式的时间：今天 "HH:mm"，昨天 "昨天 HH:mm"（英文环境 "Yesterday HH:mm"），
     * 今年内 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String generateSessionMoment(Date date) {
        if (date == null) {
            return "";
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar now = Calendar.getInstance();
        if (isSameDay(target, now)) {
            return formatDate(date, FORMAT_TIME);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(target, yesterday)) {
            String word = "zh".equals(Locale.getDefault().getLanguage()) ? "昨天" : "Yesterday";
            return word + " " + formatDate(date, FORMAT_TIME);
        }
        if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return formatDate(date, "MM-dd HH:mm");
        }
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * 时间戳是否在今天（本地时区）。
     */
    public static boolean isToday(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return isSameDay(target, Calendar.getInstance());
    }

    /**
     * 24 小时制的小时。
     */
    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
