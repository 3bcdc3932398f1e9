package mitv.os;

/**
 * Stand-in for the TV firmware's build information. A box product is a device whose type, the
 * system property "mitv.device.type", is "box" (the default is "tv").
 */
public class MitvBuild {

    public static boolean isBoxProduct() {
        return "box".equals(System.getProperty("mitv.device.type", "tv"));
    }
}
