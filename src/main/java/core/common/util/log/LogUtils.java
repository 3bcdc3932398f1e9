package core.common.util.log;

import com.fenrerex.tvhome.util.Logger;

/**
 * Untagged log lines of the HTTP lifecycle binding, through the home's Logger.
 */
public class LogUtils {

    public static void log(String msg) {
        Logger.logMessage(msg);
    }
}
