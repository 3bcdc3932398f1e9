/*
 * Returns 2 for a sound bar, 1 for a TV and -1 otherwise; the sound-bar check wins.
 */
package com.fenrerex.tvhome.util;

public class PlatformUtils {

    public static int getPlatformType() {
        return DeviceConfig.getInstance().isSoundBar() ? 2 : DeviceConfig.getInstance().isTv() ? 1 : -1;
    }
}
