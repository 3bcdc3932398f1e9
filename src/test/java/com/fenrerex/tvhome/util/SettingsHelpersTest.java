/*
 * Checks the date parsing and formatting helpers, platform type detection from a system property,
 * the player version gate, grid margins and FontManager's typeface. System properties and the
 * static AppFlags switch that a test sets are cleared or reset before it ends, since they outlive
 * the test.
 */
package com.fenrerex.tvhome.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fenrerex.tvhome.AppFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import stub.device.SystemFonts;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void datesParseFormatAndCompare() {
        Date dot = DateUtils.parseDotDate("2021.05.09");
        // The deprecated Date constructor counts years from 1900 and months from zero, so it
        // matches the fields of the dotted string; a missing part or a non-number gives null.
        assertEquals(new Date(121, 4, 9), dot);
        assertNull(DateUtils.parseDotDate("2021.5"));
        assertNull(DateUtils.parseDotDate("2021.x.9"));
        long t = DateUtils.parseDateTime("2021-05-09 23:20:30").getTime();
        assertNull(DateUtils.parseDateTime("bad"));
        assertEquals("2021-05-09 23:20:30", DateUtils.formatDateTime(t));
        assertArrayEquals(new int[]{2021, 5, 9}, DateUtils.toYearMonthDayArray(t));
        // formatClockTime takes seconds, hence t / 1000.
        assertEquals("23:20", DateUtils.formatClockTime(t / 1000));
        assertEquals("2021/05/09", DateUtils.formatDate(t, "yyyy/MM/dd"));
        long day = TimeUnit.DAYS.toMillis(1);
        // The arguments are 1.5 and 0.4 days in milliseconds, 1.1 days apart, and must count as
        // one day.
        assertEquals(1, DateUtils.daysBetween(day * 3 / 2, day * 2 / 5));
        // t is 23:20:30, so an hour later falls on the next day and thirty minutes later on the
        // same day.
        assertTrue(DateUtils.isLaterDay(t, t + TimeUnit.HOURS.toMillis(1)));
        assertFalse(DateUtils.isLaterDay(t, t + TimeUnit.MINUTES.toMillis(30)));
        // 125 000 ms is 2 minutes 5 seconds, with the seconds padded to two digits; 61 minutes
        // stay minutes with no hour part, and zero gives an empty string.
        assertEquals("2分05秒", DateUtils.formatDuration(125000));
        assertEquals("61分00秒", DateUtils.formatDuration(TimeUnit.MINUTES.toMillis(61)));
        assertEquals("", DateUtils.formatDuration(0));
    }

    @Test
    public void platformPlayerVersionAndGridMargin() {
        // Without the property the type is -1; "soundbar" maps to 2 and "tv" to 1.
        assertEquals(-1, PlatformUtils.getPlatformType());
        System.setProperty("mitv.config.device_type", "soundbar");
        assertEquals(2, PlatformUtils.getPlatformType());
        System.setProperty("mitv.config.device_type", "tv");
        assertEquals(1, PlatformUtils.getPlatformType());
        System.clearProperty("mitv.config.device_type");

        assertFalse(PlayerVersionUtils.isMiVideoPlayerSupported());
        PackageInfo player = new PackageInfo();
        player.packageName = "com.fenrerex.mivideoplayer";
        player.versionCode = 306;
        shadowOf(context.getPackageManager()).installPackage(player);
        // Version 306 is refused unless AppFlags.forcePlayerSupport is set, while 307 is accepted.
        assertFalse(PlayerVersionUtils.isMiVideoPlayerSupported());
        AppFlags.forcePlayerSupport = true;
        assertTrue(PlayerVersionUtils.isMiVideoPlayerSupported());
        AppFlags.forcePlayerSupport = false;
        player.versionCode = 307;
        shadowOf(context.getPackageManager()).installPackage(player);
        assertTrue(PlayerVersionUtils.isMiVideoPlayerSupported());

        assertEquals(12, GridMarginUtils.getGridItemMargin(context.getResources(), "small"));
        assertEquals(20, GridMarginUtils.getGridItemMargin(context.getResources(), null));
    }

    /** The app font is the system folder's medium font, and the views it makes draw with it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontManagerLoadsTheMediumFont() {
        FontManager fonts = FontManager.getInstance(context);
        // Once created, the instance is kept, so a later call with a null context returns it.
        assertSame(fonts, FontManager.getInstance(null));
        Paint app = new Paint();
        app.setTypeface(fonts.createFontView().typeface);
        Paint medium = new Paint();
        medium.setTypeface(Typeface.createFromFile(SystemFonts.path("MILanPro_Medium.ttf")));
        // Native graphics mode gives real glyph widths, so matching the medium font file within
        // 0.01 and differing from the default paint shows which typeface is in use.
        assertEquals(medium.measureText("Whale Roads"), app.measureText("Whale Roads"), 0.01f);
        assertNotEquals(new Paint().measureText("Whale Roads"), app.measureText("Whale Roads"), 0.01f);
    }
}
