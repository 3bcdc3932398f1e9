/*
 * Checks and normalizes package names. The two predicates compare the context's own package with
 * the home and pub names. mapToCanonicalPackage folds related names onto one shared name per
 * family, and isKnownShopPackage accepts exactly three names.
 */
package com.fenrerex.tvhome.util;

import android.content.Context;

public class PackageNameUtils {

    public static boolean isTvHomePackage(Context context) {
        return context.getPackageName().equals("com.fenrerex.tvhome");
    }

    public static boolean isTvHomePubPackage(Context context) {
        return context.getPackageName().equals("com.fenrerex.tvhome.pub");
    }

    /**
     * Each family gets two codes, and the nested ifs then test them in pairs: 0 or 1 returns the
     * shop-pub name, 2 or 3 the common app-store name, and 4 or 5 the pub home name. The default
     * code 65535 returns the input unchanged, and a null argument throws in the string switch.
     */
    public static String mapToCanonicalPackage(String packageName) {
        char c;
        switch(packageName) {
            case "com.fenrerex.tvhome": {
                c = 4;
                break;
            }
            case "com.xiaomi.mitv.shoppub": {
                c = 1;
                break;
            }
            case "com.xiaomi.mitv.appstore": {
                c = 2;
                break;
            }
            case "com.fenrerex.tvhome.pub": {
                c = 5;
                break;
            }
            case "com.xiaomi.mitv.appstore.common": {
                c = 3;
                break;
            }
            case "com.xiaomi.mitv.shop": {
                c = 0;
                break;
            }
            default: {
                c = 65535;
                break;
            }
        }
        if(c != 0 && c != 1) {
            if(c != 2 && c != 3) {
                if(c != 4 && c != 5) {
                    return packageName;
                }
                return "com.fenrerex.tvhome.pub";
            }
            return "com.xiaomi.mitv.appstore.common";
        }
        return "com.xiaomi.mitv.shoppub";
    }

    public static boolean isKnownShopPackage(String packageName) {
        char c;
        // Each hash case still confirms with equals, so a different string with a matching hash
        // gets 65535 and returns false; only codes 0 to 2 return true, and null throws.
        switch(packageName.hashCode()) {
            case 2105532639: {
                if(packageName.equals("com.fenrerex.tvhome")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            }
            case -1135842166: {
                if(packageName.equals("com.xiaomi.mitv.appstore")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            }
            case 1189069088: {
                if(packageName.equals("com.xiaomi.mitv.shop")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            }
            default: {
                c = 65535;
                break;
            }
        }
        if(c != 0 && c != 1 && c != 2) {
            return false;
        }
        return true;
    }
}
