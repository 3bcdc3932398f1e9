package platform.sdk.system;

/**
 * Stand-in for the platform SDK's feature switches, which only the TV's firmware has. Whether the
 * smart-home entry is allowed reads the boolean system property "mitv.feature.mihome"; unset means
 * not allowed.
 */
public class SystemFeatures {

    public static boolean isMiHomeAllowed() {
        return Boolean.getBoolean("mitv.feature.mihome");
    }
}
