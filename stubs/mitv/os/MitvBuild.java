package mitv.os;

/**
 * Stand-in for the TV platform's build information, which only the TV's firmware has. Whether the
 * device is a box (no panel) reads the boolean system property "mitv.build.box"; unset means a TV.
 */
public class MitvBuild {

    public static boolean isBoxProduct() {
        return Boolean.getBoolean("mitv.build.box");
    }
}
