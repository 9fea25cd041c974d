/*
 * Static conversions between millisecond timestamps, durations and display strings. Each method
 * creates its own SimpleDateFormat, which uses the device's default time zone and locale. Parse
 * failures end in 0 instead of an exception.
 */
package com.cn.jaldevia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Hours part of a millisecond duration, after whole days are removed.
     *
     * @param time duration in milliseconds
     * @return hours within the last day
     */

    public static long formatTime(long time) {
        // Example: 90,000,000 ms minus one full day (86,400,000) leaves 3,600,000, which divides
        // to 1 hour.
        long errTime = time % (1000 * 60 * 60 * 24);
        return errTime / (1000 * 60 * 60);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string and returns the absolute milliseconds between it and now,
     * cut to whole seconds. An unparseable string returns 0, the same value as a time equal to
     * now.
     */
    public static long VerifyTime(String time) {
        SimpleDateFormat cc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long between = 0;
        long def = 0;
        try {
            Date d = cc.parse(time);
            between = System.currentTimeMillis() - d.getTime();
            long days = between / (1000 * 60 * 60 * 24);
            long errTime = between % (1000 * 60 * 60 * 24);
            long hours = errTime / (1000 * 60 * 60);
            long errTime1 = errTime % (1000 * 60 * 60);
            long minutes = errTime1 / (1000 * 60);
            long errTime2 = errTime1 % (1000 * 60);
            long seconds = errTime2 / 1000;
            // The parts are recombined, which drops the sub-second remainder: 3,723,456 ms gives 0
            // d, 1 h, 2 min, 3 s, which is 3,723,000.
            def = days * 1000 * 60 * 60 * 24 + hours * 1000 * 60 * 60 + minutes * 1000 * 60 + seconds * 1000;
            // Java's % keeps the sign, so a future time gives all-negative parts; for example,
            // -3,723,456 becomes -3,723,000, and this makes it 3,723,000.
            def = Math.abs(def);
            System.err.println(between + "-------------->" + def);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return def;
    }

    /**
     * Turns a count of seconds into hours, minutes and seconds joined by full-width colons,
     * padding each part below 10 with a leading zero. For example, 3725 gives 1 h 2 min 5 s and
     * prints as "01：02：05". Hours of 100 or more print in full.
     */
    public static String formatTimeBySecond(Integer time) {


        Integer Second = time;

        Integer Min = 0;

        Integer Hour = 0;


        String times = null;


        if (Second >= 60) {


            Min = Second / 60;

            Second = Second % 60;


        }


        if (Min >= 60) {


            Hour = Min / 60;

            Min = Min % 60;


        }

        // The eight branches cover every mix of the three parts being below 10 or not, and prefix
        // "0" only to the parts below 10.
        if (Hour < 10 && Min < 10 && Second < 10) {


            times = "0" + Hour + "：" + "0" + Min + "：" + "0" + Second;


        } else if (Hour >= 10 && Min < 10 && Second < 10) {


            times = Hour + "：" + "0" + Min + "：" + "0" + Second;

        } else if (Hour < 10 && Min >= 10 && Second < 10) {


            times = "0" + Hour + "：" + Min + "：" + "0" + Second;


        } else if (Hour < 10 && Min < 10 && Second >= 10) {


            times = "0" + Hour + "：" + "0" + Min + "：" + Second;


        } else if (Hour >= 10 && Min < 10 && Second >= 10) {


            times = Hour + "：" + "0" + Min + "：" + Second;


        } else if (Hour >= 10 && Min >= 10 && Second < 10) {


            times = Hour + "：" + Min + "：" + "0" + Second;


        } else if (Hour < 10 && Min >= 10 && Second >= 10) {


            times = "0" + Hour + "：" + Min + "：" + Second;

        } else {

            times = Hour + "：" + Min + "：" + Second;

        }


        return times;

    }

    public static String timestamp2Date(String timestamp) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //初始化Formatter的转换格式。

        // The input is epoch milliseconds as text; an unparseable value becomes 0, so the epoch
        // itself is formatted.
        return format.format(new Date(toLong(timestamp)));
    }

    public static String timestamptoDate(String timestamp) {

        // Keeps only month and day, dropping the year and time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd"); //初始化Formatter的转换格式。

        return format.format(new Date(toLong(timestamp)));
    }

    public static String timestamptoDate3(String timestamp) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //初始化Formatter的转换格式。

        return format.format(new Date(toLong(timestamp)));
    }

    public static String timestamptoDate4(String timestamp) {

        // Only the two-digit day of the month.
        SimpleDateFormat format = new SimpleDateFormat("dd"); //初始化Formatter的转换格式。

        return format.format(new Date(toLong(timestamp)));
    }


    /**
     * Any parse failure, including null or text with non-digits, returns 0 instead of throwing.
     */
    public static long toLong(String strs) {
        try {
            return Long.parseLong(strs);
        } catch (Exception e) {
            return 0;
        }

    }


}
