/*
 * Static string helpers for GMT date formatting, null and blank checks, and taking the name after
 * the last slash of a path.
 */
package com.zennevio.space.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateStringUtils {
    /**
     * 默认文件时间格式名称
     */
    public static String fileTimeFormat = "yyyy_MM_dd_HH_mm_ss";
    /**
     * 默认日期时间格式名称
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将日期格式化成gmt字符串
     */
    public static String formatGmtDate(Date date, String Format) {
        // The zone is forced to GMT, so an instant at midnight UTC formatted with dateTimeFormat
        // ends in 00:00:00 whatever the device zone is.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtDateStr = dateFormat.format(date);
        return gmtDateStr;
    }

    /**
     * 字符串为null或空(null、长度为0) 是 true，否则是 false
     *
     * @param str 判断的字符串
     * @return 最终结果
     */
    public static boolean isNullOrEmpty(String str) {
        // Also true for the text "null" in any letter case, such as "NULL".
        return null == str || str.length() == 0 || str.equalsIgnoreCase("null") || str.isEmpty() || str.equals("");
    }

    /**
     * 判断指定字符串是否是空串或null
     *
     * @param str 字符串
     * @return 是/否
     */
    public static boolean isBlank(String str) {
        // Strings of only whitespace, such as " \t", count as blank after trim.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 获取文件名称
     */
    public static String getFileName(String fullPath) {
        try {
            // "a/b/c.txt" gives "c.txt" and "dir/" gives "", while a path with no slash falls
            // through to null; a null path throws, the message is logged and null is returned too.
            int pathEndIndex = fullPath.lastIndexOf("/");
            if (pathEndIndex != -1) {
                return fullPath.substring(pathEndIndex + 1, fullPath.length());
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return null;
    }
}
