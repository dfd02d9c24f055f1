/*
 * Checks three formatters against fixed inputs: AppUtils.formatDuration on seconds,
 * AppUtils.formatNumber on a numeric string and NetworkUtils.formatSpeed on bytes per second.
 */
package com.valviza.vpn.rules;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Rules of the shown numbers: durations, coin counts and speeds. */
@RunWith(AppTestRunner.class)
public class FormatTest {

    @Test
    public void formatDuration() {
        assertEquals("00:00", AppUtils.formatDuration(0));
        // Negative seconds give 00:00, and hours appear only from 3600 up; 3725 is 1 h 2 min 5 s.
        assertEquals("00:00", AppUtils.formatDuration(-5));
        assertEquals("00:59", AppUtils.formatDuration(59));
        assertEquals("01:01", AppUtils.formatDuration(61));
        assertEquals("01:02:05", AppUtils.formatDuration(3725));
    }

    @Test
    public void formatNumber() {
        assertEquals("999", AppUtils.formatNumber("999"));
        // The fraction is rounded and commas group the digits: 1234567.8 becomes 1,234,568.
        assertEquals("1,234,568", AppUtils.formatNumber("1234567.8"));
    }

    @Test
    public void formatSpeed() {
        assertEquals("1023 B/s", NetworkUtils.formatSpeed(1023));
        // Units step by 1024: 1572864 / 1024² = 1.5 MB/s, and 3L << 30 is 3 × 2³⁰ bytes, so 3.00
        // GB/s.
        assertEquals("1.00 KB/s", NetworkUtils.formatSpeed(1024));
        assertEquals("1.50 MB/s", NetworkUtils.formatSpeed(1572864));
        assertEquals("3.00 GB/s", NetworkUtils.formatSpeed(3L << 30));
    }
}
