package mitv.sound;

/**
 * Stand-in for the TV platform's sound service, which only the TV's firmware has. Each capability
 * reads a boolean system property ("mitv.sound.dts", "mitv.sound.dts_hd", "mitv.sound.dolby_plus");
 * unset means unsupported.
 */
public class SoundManager {

    private static final SoundManager INSTANCE = new SoundManager();

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public boolean isDtsSupported() {
        return Boolean.getBoolean("mitv.sound.dts");
    }

    public boolean isDtsHdEnabled() {
        return Boolean.getBoolean("mitv.sound.dts_hd");
    }

    public boolean isDolbyPlusSupported() {
        return Boolean.getBoolean("mitv.sound.dolby_plus");
    }
}
