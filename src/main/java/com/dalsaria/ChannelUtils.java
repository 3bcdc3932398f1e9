/*
 * Decides whether the app runs under one of two supported package names, and reads the "channel"
 * manifest metadata to classify the build. The debug flag gates extra logging in the account and
 * secret classes.
 */
package com.dalsaria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenrerex.tvhome.util.AppContextHolder;

public class ChannelUtils {
    static final String PACKAGE_NAME_DB_OS = "com.fenrerex.tvhome.othertv.dbscos";
    static final String PACKAGE_NAME_DB_NEW = "com.fenrerex.tvhome.othertv.dbscnew";

    public static boolean debug;

    /**
     * When true, isPackageSupported returns true without looking at the package name; when false,
     * the name decides.
     */
    public static boolean supportedCache;

    public static boolean isPackageSupported() {
        if (supportedCache) {
            return true;
        }
        // Needs an application context; only the two exact package names return true.
        switch (AppContextHolder.getAppContext().getPackageName()) {
            case PACKAGE_NAME_DB_OS:
            case PACKAGE_NAME_DB_NEW:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDalsaRiaNew(Context context) {
        return "kid_dalsaria_new".equalsIgnoreCase(getChannel(context));
    }

    public static boolean isDalsaRiaOs(Context context) {
        return "kid_dalsaria_os".equalsIgnoreCase(getChannel(context));
    }

    public static boolean isDalsaRia(Context context){
        return isDalsaRiaOs(context) || isDalsaRiaNew(context);
    }

    public static String getChannel(Context context) {
        String channel = null;
        try {
            // Any failure, including a manifest with no metadata bundle, is caught and yields
            // null, so isDalsaRiaNew and isDalsaRiaOs then return false.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
