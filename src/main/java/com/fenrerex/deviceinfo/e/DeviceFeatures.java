/*
 * Static capability checks for the TV, drawing on three sources: package-manager system feature
 * names, string values from the mitv ConfigurationManager, and boolean queries on the mitv
 * SoundManager singleton. Every method starts from false and catches Throwable. As a result, a
 * missing service, an absent feature, a null context or a linking error each yield false and only
 * print a stack trace. No state is kept, so calls can be repeated and made in any order.
 */
package com.fenrerex.deviceinfo.e;

import android.content.Context;

import mitv.common.ConfigurationManager;
import mitv.sound.SoundManager;

public class DeviceFeatures {

    public static boolean has4kMedia(Context context) {

        boolean result = false;

        try {
            // hasSystemFeature is true only when the system declares this exact name; this
            // media-playback feature is checked separately from the display feature read by
            // has4kDisplay.
            result = context.getPackageManager().hasSystemFeature("mitv.media.4k");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public static boolean has8kMedia(Context context) {

        boolean result = false;

        try {
            result = context.getPackageManager().hasSystemFeature("mitv.media.8k");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public static boolean has4kDisplay(Context context) {

        boolean feature = false;

        try {

            // This reads the panel's 4K display feature, which is distinct from the 4K playback
            // feature behind the "4kPlay" flag.
            feature = context.getPackageManager().hasSystemFeature("mitv.display.4k");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return feature;
    }

    public static boolean has8kTv(Context context) {

        boolean feature = false;

        try {

            feature = context.getPackageManager().hasSystemFeature("mitv.8ktv.support");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return feature;
    }

    public static boolean hasOledPanel(Context context) {

        boolean feature = false;

        try {
            feature = context.getPackageManager().hasSystemFeature("mitv.hardware.panel.oled");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return feature;
    }

    public static boolean has3dPanel(Context context) {

        boolean feature = false;

        try {
            feature = context.getPackageManager().hasSystemFeature("mitv.panel.3d");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return feature;
    }

    public static boolean isHdrSupported() {

        boolean hdr = false;

        try {
            String value = ConfigurationManager.getInstance().queryTvConfigByKey("support_hdr");
            // The comparison is case-insensitive and null-safe: "YES" or "yes" gives true, while
            // null, an empty value, "1" or "true" all give false.
            hdr = "YES".equalsIgnoreCase(value);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return hdr;
    }

    public static boolean isHdr10PlusSupported() {

        boolean hdr = false;

        try {
            String value = ConfigurationManager.getInstance().queryTvConfigByKey("config_support_hdr10plus");
            // The same "YES" rule as isHdrSupported, applied to the HDR10+ configuration key.
            hdr = "YES".equalsIgnoreCase(value);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return hdr;
    }

    public static boolean hasDolbyVision(Context context) {

        boolean feature = false;

        try {
            feature = context.getPackageManager().hasSystemFeature("mitv.display.dolby_vision");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return feature;
    }

    public static boolean isDtsSupported(Context context) {

        boolean result = false;

        try {
            // The context argument goes unused here; the answer comes from the sound service
            // singleton.
            result = SoundManager.getInstance().isDtsSupported();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public static boolean isDtsHdAvailable() {

        boolean result = false;

        try {
            // Asks the sound service whether DTS-HD is enabled, the only audio check phrased as
            // enabled rather than supported.
            result = SoundManager.getInstance().isDtsHdEnabled();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public static boolean isDolbyPlusSupported(Context context) {

        boolean result = false;

        try {
            // Like isDtsSupported, this ignores its context and asks the sound service directly.
            result = SoundManager.getInstance().isDolbyPlusSupported();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public static boolean hasDolbyMs12v2(Context context) {

        boolean result = false;
        try {
            result = context.getPackageManager().hasSystemFeature("mitv.audio.support_dolby_ms12v2");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

}
