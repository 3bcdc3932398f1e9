package com.fenrerex.videoplayer.widget.menu;

/**
 * The menu's advanced settings: motion compensation, the play progress bar and skipping the
 * opening and closing titles.
 */
public class AdvanceSettingsMenu {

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
}
