package com.fenrerex.tvhome.util;

/**
 * The kind of device the app runs on.
 */
public class DeviceUtils {

    /**
     * A VR headset (device type property "mitv.device.type" is "vr").
     */
    public static boolean isVrDevice() {
        return "vr".equals(System.getProperty("mitv.device.type"));
    }
}
