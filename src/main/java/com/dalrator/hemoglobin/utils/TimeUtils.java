package com.dalrator.hemoglobin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date conversions between the server's yyyy-MM-dd and the screens' dd-MM-yyyy.
 */
public class TimeUtils {

    public static String convertYYYYMMDDToDDMMYYYY(String date) throws ParseException {
        return convert(date, "yyyy-M-d", "dd-MM-yyyy");
    }

    public static String convertDDMMYYYYToYYYYMMDD(String date) throws ParseException {
        return convert(date, "d-M-yyyy", "yyyy-MM-dd");
    }

    /**
     * Whole days from today to the given dd-MM-yyyy date; negative when it has passed.
     */
    public static long daysDuration(String date) throws ParseException {
        Date due = new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).parse(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return Math.round((due.getTime() - today.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static String convert(String date, String from, String to) throws ParseException {
        Date parsed = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
        return new SimpleDateFormat(to, Locale.ENGLISH).format(parsed);
    }
}
