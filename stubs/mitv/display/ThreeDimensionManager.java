package mitv.display;

/**
 * Stand-in for the TV platform's 3D display service, which only the TV's firmware has. It keeps the
 * last format each call set, so the display's state can be read back.
 */
public class ThreeDimensionManager {

    private static final ThreeDimensionManager INSTANCE = new ThreeDimensionManager();

    private volatile int m3DTo2D;
    private volatile int mOsd3DFormat;
    private volatile int mDisplay3DFormat;

    public static ThreeDimensionManager getInstance() {
        return INSTANCE;
    }

    public void switch3DTo2D(int format) {
        m3DTo2D = format;
    }

    public void setOsd3DFormat(int format) {
        mOsd3DFormat = format;
    }

    public void setDisplay3DFormat(int format) {
        mDisplay3DFormat = format;
    }

    public int get3DTo2D() {
        return m3DTo2D;
    }

    public int getOsd3DFormat() {
        return mOsd3DFormat;
    }

    public int getDisplay3DFormat() {
        return mDisplay3DFormat;
    }
}
