package mitv.display;

/**
 * Stand-in for the TV platform's picture settings service, which only the TV's firmware has. It
 * keeps the motion compensation (MEMC) state it is given.
 */
public class PictureSettingsManager {

    private static final PictureSettingsManager INSTANCE = new PictureSettingsManager();

    private boolean mMemcOn;

    public static PictureSettingsManager getInstance() {
        return INSTANCE;
    }

    public void setMemcStateOn(boolean on) {
        mMemcOn = on;
    }

    public boolean isMemcStateOn() {
        return mMemcOn;
    }
}
