package lib.common.boss;

import com.fenrerex.tvhome.license.LicenseConfig;

/**
 * Stand-in for the billing (boss) SDK's client config, which is not rebuilt here. Settings only:
 * the licence the client runs under, the key requests are signed with and the type of the system
 * account whose sign-in the billing tasks use. Nothing is built in: the key and the account type
 * stay unset (nothing signed, nobody signed in) until the app's settings or a test set them.
 */
public class BossConfig {

    /** The key billing requests are signed with. */
    public static volatile String signKey;
    /** The type of the system account the billing tasks sign in with. */
    public static volatile String accountType;

    /** The billing client runs under the cntv licence. */
    public static boolean isIcntv() {
        return LicenseConfig.isCntv();
    }
}
