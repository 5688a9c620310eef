package com.norritor.statusdownloader.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats now with the given pattern, e.g. "yyyy-MM-dd HH:mm:ss" gives "2020-05-01 13:45:10".
     */
    public static String getCurrentDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Returns null for an empty date or one that does not match the pattern.
     */
    public static Calendar getCalendarObjFromStringDate(String pattern, String date) {
        if (!StringUtils.isNotEmpty(date)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
