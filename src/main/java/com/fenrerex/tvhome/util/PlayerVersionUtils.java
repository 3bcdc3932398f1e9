/*
 * Treats the video player as supported when its installed version code is 307 or higher, or when
 * the app flag forces support.
 */
package com.fenrerex.tvhome.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.fenrerex.tvhome.AppFlags;
import com.fenrerex.tvhome.util.AppContextHolder;

public class PlayerVersionUtils {

    public static boolean isMiVideoPlayerSupported() {
        return getAppVersionCode("com.fenrerex.mivideoplayer") >= 307 || AppFlags.forcePlayerSupport;
    }

    private static int getAppVersionCode(String pkgName) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        // A missing package is logged and leaves 0, which is below 307, so only the flag can then
        // enable support.
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);

            versionCode = pi.versionCode;
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

}
