package lib.common.boss;

/**
 * Stand-in for the billing (boss) SDK's environment settings, which are not rebuilt here. Settings
 * only: which billing server the billing client talks to. The settings screen sets enabled and
 * preRelease and calls apply(); the billing tasks read useHttp and server.
 */
public class BossEnvironment {

    public static final String FORMAL_SERVER = "bss.tv.example";
    public static final String PRE_RELEASE_SERVER = "pre-bss.tv.example";
    public static final String PREVIEW_SERVER = "preview.bss.example";

    /** Plain HTTP instead of HTTPS. */
    public static boolean useHttp = false;
    /** A test environment instead of the formal one. */
    public static boolean enabled = false;
    /** With enabled: the pre-release environment, else the preview one. */
    public static boolean preRelease = false;

    /** The billing server chosen by the last apply(). */
    public static volatile String server = FORMAL_SERVER;

    public static void apply() {
        server = !enabled ? FORMAL_SERVER : preRelease ? PRE_RELEASE_SERVER : PREVIEW_SERVER;
    }
}
