package com.miui.videoplayer.common;

/**
 * The play rate chosen for the player screen (1 is normal speed); kept until the screen resets it.
 */
public class PlayRateController {

    private static final float DEFAULT_RATE = 1.0f;
    private static final PlayRateController INSTANCE = new PlayRateController();

    private float mPlayRate = DEFAULT_RATE;

    public static PlayRateController getInstance() {
        return INSTANCE;
    }

    public float getPlayRate() {
        return mPlayRate;
    }

    public void setPlayRate(float playRate) {
        mPlayRate = playRate;
    }

    public boolean isDefaultPlayRate() {
        return mPlayRate == DEFAULT_RATE;
    }

    public void reset() {
        mPlayRate = DEFAULT_RATE;
    }
}
