package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.view.ViewGroup;

import com.fenrerex.tvhome.R;
import com.miui.videoplayer.common.PlayerPreference;

import java.util.Arrays;

/**
 * The menu's advanced settings: motion compensation, the play progress bar and skipping the
 * opening and closing titles. As a submenu it switches motion compensation and the progress bar,
 * and opens the subtitle style settings when the menu info has them.
 */
public class AdvanceSettingsMenu extends MenuPanel {

    public interface AdvanceSettingsListener {
        /**
         * 1 on, 0 off.
         */
        void onMotionCompensation(int state);

        /**
         * 1 shows the progress bar, 0 hides it.
         */
        void onPlayProgressChanged(int state);

        void onSkipHeaderTailer(boolean skip);
    }

    private AdvanceSettingsListener listener;

    public AdvanceSettingsMenu(Context context, int gravity, ViewGroup parent) {
        super(context, gravity, parent);
    }

    public void setAdvanceSettingListener(AdvanceSettingsListener listener) {
        this.listener = listener;
    }

    private boolean isMemcOn() {
        return menuInfo != null && menuInfo.getTvSettingManager() != null && menuInfo.getTvSettingManager().isMemcOn();
    }

    private String row(int name, boolean on) {
        return getContext().getString(name) + "   " + getContext().getString(on ? R.string.vp_menu_on : R.string.vp_menu_off);
    }

    /**
     * The rows with the current states.
     */
    public void refresh() {
        String[] rows = {row(R.string.vp_menu_memc, isMemcOn()),
                row(R.string.vp_menu_play_progress, PlayerPreference.getInstance().getPlayProgress() == PlayerPreference.PLAY_PROGRESS_ON),
                getContext().getString(R.string.vp_menu_subtitle_style)};
        setRows(menuInfo != null && menuInfo.getSubtitleSettings() != null ? rows : Arrays.copyOf(rows, 2), -1);
    }

    /**
     * Switches the row's setting.
     */
    @Override
    protected void onRowChosen(int row) {
        if (row == 0 && listener != null) {
            listener.onMotionCompensation(isMemcOn() ? 0 : 1);
        } else if (row == 1) {
            int progress = PlayerPreference.getInstance().getPlayProgress() == PlayerPreference.PLAY_PROGRESS_ON ? PlayerPreference.PLAY_PROGRESS_OFF : PlayerPreference.PLAY_PROGRESS_ON;
            PlayerPreference.getInstance().savePlayProgress(progress);
            if (listener != null) {
                listener.onPlayProgressChanged(progress);
            }
        } else if (row == 2) {
            menuInfo.getSubtitleSettings().run();
        }
        refresh();
    }
}
