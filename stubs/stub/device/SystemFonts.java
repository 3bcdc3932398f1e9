package stub.device;

import java.io.File;

/**
 * Stands in for the TV's system font folder /system/fonts, which this machine does not have: the
 * path of a system font by its file name. Without that folder the fonts come from stubs/system/fonts
 * (copies of this machine's fonts under the TV's font names), found from the project folder.
 */
public class SystemFonts {
    public static String dir = new File("/system/fonts").isDirectory() ? "/system/fonts/"
            : new File("stubs/system/fonts").getAbsolutePath() + "/";

    public static String path(String name) {
        return dir + name;
    }
}
