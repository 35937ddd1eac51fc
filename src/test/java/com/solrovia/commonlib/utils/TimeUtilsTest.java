/*
 * Fixes TimeUtils' duration texts where their shape changes.
 */
package com.solrovia.commonlib.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void durationsSwitchFromMinutesToHoursToDays() {
        assertEquals("00:00", TimeUtils.formatSecondsDuration(0));
        assertEquals("00:59", TimeUtils.formatSecondsDuration(59));
        // 3725 = 1 h 2 min 5 s gives the hour form; 90061 = 1 day 1 h 1 min 1 s reaches the day
        // form.
        assertEquals("01:02:05", TimeUtils.formatSecondsDuration(3725));
        assertEquals("01\u592901\u5c0f\u65f601\u5206\u949f", TimeUtils.formatSecondsDuration(90061));
    }

    @Test
    public void countdownPartsKeepHoursPastADay() {
        assertArrayEquals(new String[]{"00", "01", "05"}, TimeUtils.splitDurationParts(65));
        // 90061 s splits into 25 hours, 1 minute and 1 second: hours are not cut at 24.
        assertArrayEquals(new String[]{"25", "01", "01"}, TimeUtils.splitDurationParts(90061));
    }
}
