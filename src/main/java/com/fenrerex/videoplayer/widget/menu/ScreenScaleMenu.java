/*
 * Offers two rows, keeping the video's own ratio or filling the screen, and marks the one stored
 * in PlayerPreference. A chosen row's number is saved as the ratio itself, the rows are rebuilt
 * from it, and then the listener is told.
 */
package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.view.ViewGroup;

import com.fenrerex.tvhome.R;
import com.miui.videoplayer.common.PlayerPreference;

/**
 * The picture's scale: the video's own ratio (PlayerPreference.RATIO_AUTO) or filling the screen
 * (RATIO_SCREEN). The choice is stored and told to the listener.
 */
public class ScreenScaleMenu extends MenuItem {

    public interface ScreenScaleListener {
        void onScreenScaleChanged(int ratio);
    }

    private ScreenScaleListener listener;

    public ScreenScaleMenu(Context context, int gravity, ViewGroup parent) {
        super(context, gravity, parent);
    }

    public void setOnScreenScaleListener(ScreenScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Row 0 is auto and row 1 is screen, so the stored ratio is passed on as the row to mark.
        setRows(new String[]{getContext().getString(R.string.vp_menu_screen_ratio_auto),
                getContext().getString(R.string.vp_menu_screen_ratio_screen)}, PlayerPreference.getInstance().getScreenRatio());
        super.show();
    }

    @Override
    protected void choose(int ratio) {
        PlayerPreference.getInstance().saveScreenRatio(ratio);
        // Rebuilds the rows so the mark moves to the choice just saved, before the listener
        // reacts.
        show();
        if (listener != null) {
            listener.onScreenScaleChanged(ratio);
        }
    }
}
