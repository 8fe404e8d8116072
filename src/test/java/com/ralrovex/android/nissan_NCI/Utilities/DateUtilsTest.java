/*
 * Checks DateUtils in two ways: service time stamps are parsed as UTC, and they are formatted as
 * labels in a named zone. Labels use the 12-hour clock unless a 24 Hour choice is stored in
 * SecurePreferences. The preference written by one test goes away when the process ends after each
 * test, so the other tests see the default clock.
 */
package com.ralrovex.android.nissan_NCI.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** The service's UTC stamps as the "updated" labels show them. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() {
        AppDriver.endProcess();
    }

    @Test
    public void stampsAreReadAsUtcWithOrWithoutTheZoneLetter() {
        // The trailing Z is optional: both forms give the same instant. Text that is no stamp, and
        // null, give null.
        assertEquals(1504063159000L, DateUtils.getUTCDate("2017-08-30T03:19:19Z").getTime());
        assertEquals(1504063159000L, DateUtils.getUTCDate("2017-08-30T03:19:19").getTime());
        assertNull(DateUtils.getUTCDate("0"));
        assertNull(DateUtils.getUTCDate(null));
    }

    @Test
    public void labelsFollowTheChosenZoneAndClock() {
        // 03:19 UTC shows as 20:19 on the day before under PST and as 23:19 under EST, seven and
        // four hours back in August. In January, GMT keeps the UTC time.
        assertEquals("Aug 29, 2017 08:19 PM", DateUtils.getDate(context, "2017-08-30T03:19:19Z", "PST"));
        assertEquals("Aug 29, 2017 11:19 PM", DateUtils.getDate(context, "2017-08-30T03:19:19Z", "EST"));
        assertEquals("Jan 15, 2018 09:00 AM", DateUtils.getDate(context, "2018-01-15T09:00:00Z", "GMT"));
        SecurePreferences.getInstance(context).put(Utils.TIME_DISPLAY, "24 Hour");
        // With 24 Hour stored, the AM/PM mark drops and the CST label reads 22:19, five hours
        // before 03:19 UTC.
        assertEquals("Aug 29, 2017 22:19", DateUtils.getDate(context, "2017-08-30T03:19:19Z", "CST"));
    }

    @Test
    public void textThatIsNoStampStaysAsItIs() {
        // Text that does not parse comes back unchanged, and null stays null.
        assertEquals("0", DateUtils.getDate(context, "0", "PST"));
        assertNull(DateUtils.getDate(context, null, "PST"));
    }
}
