/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings and epoch-millisecond strings, and formats a
 * count of seconds as a clock-style duration, either as one string or as three two-digit parts;
 * padTwoDigits does the zero padding for both.
 */
package com.solrovia.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Convert a time represented as a formatted date/time string to a long integer representation of the time (since Unix epoch)
     *  in milliseconds.
     */
    public static String parseDateTimeToMillis(String datetime) throws ParseException {
        // A new formatter on each call means no SimpleDateFormat instance is shared. Parsing and
        // formatting use the device's default time zone.
        String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STR);

        // Throws ParseException when the text does not start with the pattern. The millis come
        // back as a decimal string: "1970-01-01 00:00:00" in a UTC zone gives "0".
        Date date = formatter.parse(datetime);
        return String.valueOf(date.getTime());
    }

    public static String formatMillisToDateTime(String millis) {
        String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STR);
        // millis must be a decimal long, or NumberFormatException is thrown. "0" in a UTC zone
        // gives "1970-01-01 00:00:00".
        return formatter.format(new Date(new Long(millis)));
    }

    /**
     * Format a time duration in seconds as 'mm:ss', 'hh:mm:ss' or, from one day on, as days, hours and minutes.
     */
    public static String formatSecondsDuration(int seconds) {
        // Examples: 125 gives 2 minutes and "02:05". 3725 gives hours 1, partMins 2 and 5
        // remaining seconds, so "01:02:05". 90061 gives days 1, partHours 1 and minutes 1, and the
        // seconds are dropped.
        if (seconds <= 0) {
            return "00:00";
        }
        int minutes = seconds / 60;
        if (minutes < 60) {
            int partSeconds = seconds % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(partSeconds);
        }
        int hours = minutes / 60;
        if (hours < 24) {
            int partMins = minutes % 60;
            return padTwoDigits(hours) + ":" + padTwoDigits(partMins) + ":" + padTwoDigits(seconds-hours*3600-partMins*60);
        }
        int days = hours / 24;
        int partHours = hours % 24;
        return padTwoDigits(days) + "\u5929"+ padTwoDigits(partHours) + "\u5c0f\u65f6"
                +padTwoDigits(minutes-days*24*60-partHours*60) + "\u5206\u949f";
    }

    /**
     * Always returns hours, minutes and seconds, in that order. Hours are not folded into days, so
     * 90061 gives {"25","01","01"}, and 0 or a negative value gives three "00".
     */
    public static String[] splitDurationParts(int seconds) {
        String[] values = new String[3];
        if (seconds <= 0) {
            values[0] = "00";
            values[1] = "00";
            values[2] = "00";
            return values;
        }
        int minutes = seconds / 60;
        if (minutes < 60) {
            int partSeconds = seconds % 60;
            values[0] = "00";
            values[1] = padTwoDigits(minutes);
            values[2] = padTwoDigits(partSeconds);
            return values;
        }
        int hours = minutes / 60;
        int partMins = minutes % 60;
        values[0] = padTwoDigits(hours);
        values[1] = padTwoDigits(partMins);
        values[2] = padTwoDigits(seconds - hours * 3600 - partMins * 60);
        return values;
    }

    /**
     * Only 0 to 9 get a leading zero. Negatives and values of 10 or more print as they are, so 100
     * gives "100".
     */
    private static String padTwoDigits(int val) {
        if (val >= 0 && val < 10) {
            return "0" + Integer.toString(val);
        } else {
            return "" + val;
        }
    }

    /**
     * Prints formatSecondsDuration(600000): that is 10000 minutes or 166 hours, which comes out as
     * 6 days, 22 hours and 40 minutes.
     */
    public static void printSampleDuration(String[] args) {
        System.out.println(formatSecondsDuration(10*60*1000));
    }


}
