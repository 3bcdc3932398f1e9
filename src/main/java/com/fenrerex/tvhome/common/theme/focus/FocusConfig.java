package com.fenrerex.tvhome.common.theme.focus;

/**
 * The theme's focus frame: its drawable (0 means the default one) and whether it animates.
 */
public class FocusConfig {

    private static final FocusConfig INSTANCE = new FocusConfig();
    private int focusDrawable;
    private boolean animEnabled = true;

    public static FocusConfig getInstance() {
        return INSTANCE;
    }

    public int getFocusDrawable() {
        return focusDrawable;
    }

    public boolean isAnimEnabled() {
        return animEnabled;
    }
}
