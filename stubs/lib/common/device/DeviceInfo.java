package lib.common.device;

/**
 * Stand-in for the TV platform's device-info library, which only the TV's firmware has. A device
 * property reads the system property of the same name; an unset one gives null.
 */
public class DeviceInfo {

    public static String getProperty(String key) {
        return System.getProperty(key);
    }
}
