/*
 * Loads the native library when the class is first used, and exposes native methods for signature
 * checks and a per-openId key and token lookup. getSignatureSha1 is the Java routine: it hashes
 * the app's first signing certificate with SHA-1 and formats the digest as uppercase hex. The
 * static block runs before any member is used, so native calls work only after the library load
 * here has succeeded.
 */
package com.dalsaria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.annotation.Keep;

import com.fenrerex.tvhome.util.AppContextHolder;

import java.security.MessageDigest;
import java.util.Locale;

public class SecretUtils {
    private static final String TAG = "SecretUtils";

    static {
        // Only Exception is caught; UnsatisfiedLinkError is an Error, so a failed library load
        // escapes this block and fails class initialisation.
        try {
            if (ChannelUtils.debug) {
                Log.d(TAG, "static initializer: sha1Value=" + getSignatureSha1(AppContextHolder.getAppContext()));
            }
            System.loadLibrary("kid-secret-lib");
        } catch (Exception e) {
            Log.e(TAG, "static initializer: ", e);
        }
    }

    /**
     * 获取应用的SHA1值
     *
     * @param context Context对象
     * @return 应用的SHA1值
     */
    public static String getSignatureSha1(Context context) {
        try {
            // Only the first returned signature is hashed; an empty array throws, and the catch
            // below turns that into a null result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];

            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = digest.digest(sign.toByteArray());
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF reads the byte as unsigned: byte -1 becomes 255 and prints as
                // "FF", while 0x0A prints as "A" and gets a leading "0" to form "0A". A 20-byte
                // SHA-1 digest therefore yields 40 characters.
                final String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
            }
            String str = hexString.toString();
            return str.substring(0, str.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    public static native String getSignaturesSha1(Context context);

    @Keep
    public static native boolean checkSha1(Context context);

    public native static String getSecretKeyToken(Context app, String openId);
}
