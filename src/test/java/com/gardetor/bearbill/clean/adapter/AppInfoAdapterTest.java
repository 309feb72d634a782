/*
 * Checks the adapter's relative-time text by setting the default time zone so the wall clock reads
 * a chosen time now, which makes calendar differences predictable. The labels show that years,
 * days, hours and minutes are compared as calendar fields, with a borrow from the next smaller
 * field. Times within the same minute, and times in the future, read as 刚刚.
 */
package com.gardetor.bearbill.clean.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class AppInfoAdapterTest {

    private static final long MINUTE = 60 * 1000L;
    /**
     * Saved so restoreZone can put back the zone that nowAt changes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Picks a time zone whose clock reads hour:minute now, a few seconds clear of the next minute.
     */
    private long nowAt(int hour, int minute) throws InterruptedException {
        // Waits out seconds 55 to 59, so the test's checks run before the minute turns.
        while (System.currentTimeMillis() / 1000 % 60 >= 55) {
            Thread.sleep(500);
        }
        long now = System.currentTimeMillis();
        long utcMinutes = now / MINUTE % (24 * 60);
        // Minutes to add to UTC so the clock reads the wanted time.
        long offset = hour * 60 + minute - utcMinutes;
        // Wraps the offset into ±12 hours; for example, 23:00 UTC wanting 10:30 gives 630 - 1380 =
        // -750, plus 1440 = 690, which is GMT+11:30.
        if (offset > 12 * 60) offset -= 24 * 60;
        if (offset < -12 * 60) offset += 24 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return now;
    }

    @Test
    public void yearsAndDays() throws Exception {
        long now = nowAt(10, 30);
        Calendar calendar = Calendar.getInstance();
        // The same date two years back.
        calendar.add(Calendar.YEAR, -2);
        assertEquals("2年前", AppInfoAdapter.formatRelativeTime(calendar.getTimeInMillis()));
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int years = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        // Yesterday reads as 1 day, except on January 1, when the differing year is reported
        // instead.
        assertEquals(years == 0 ? "1天前" : "1年前", AppInfoAdapter.formatRelativeTime(calendar.getTimeInMillis()));
    }

    @Test
    public void hoursBorrowFromMinutes() throws Exception {
        long now = nowAt(10, 5);
        // At 10:05, 75 minutes back is 8:50: the hours differ by 2, but 5 < 50 borrows one, giving
        // 1 hour.
        assertEquals("15分钟前", AppInfoAdapter.formatRelativeTime(now - 15 * MINUTE));
        assertEquals("1小时前", AppInfoAdapter.formatRelativeTime(now - 75 * MINUTE));
        assertEquals("2小时前", AppInfoAdapter.formatRelativeTime(now - 120 * MINUTE));
    }

    @Test
    public void minutesBorrowFromSeconds() throws Exception {
        long now = nowAt(10, 30);
        // 58 seconds back is 10:29 with later seconds, so the minute borrow leaves 0 minutes.
        assertEquals("刚刚", AppInfoAdapter.formatRelativeTime(now - 58 * 1000));
        assertEquals("2分钟前", AppInfoAdapter.formatRelativeTime(now - 2 * MINUTE));
        // A time in the future also reads as 刚刚.
        assertEquals("刚刚", AppInfoAdapter.formatRelativeTime(now + MINUTE));
    }
}
