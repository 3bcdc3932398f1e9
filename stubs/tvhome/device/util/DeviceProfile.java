package tvhome.device.util;

/**
 * Stand-in for the TV platform's device profile, which only the TV's firmware has. The product code
 * reads the integer system property "mitv.device.pcode" (unset gives -1, no known product); the
 * device type reads "mitv.device.type", "tv" (the default) or "box".
 */
public class DeviceProfile {

    public static int getPcode() {
        return Integer.getInteger("mitv.device.pcode", -1);
    }

    public static boolean isBox() {
        return "box".equals(System.getProperty("mitv.device.type", "tv"));
    }

    public static boolean isTv() {
        return "tv".equals(System.getProperty("mitv.device.type", "tv"));
    }
}
