package lib.common.device;

import android.content.Context;

/**
 * Stand-in for the TV platform's device-info library, which only the TV's firmware has. A device
 * property reads (and is set as) the system property of the same name; an unset one gives null.
 * The platform number is the property "mitv.platform", 0 when unset.
 */
public class DeviceInfo {

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    public static void setProperty(String key, String value) {
        System.setProperty(key, value);
    }

    public static int getPlatform(Context context) {
        return Integer.getInteger("mitv.platform", 0);
    }
}
