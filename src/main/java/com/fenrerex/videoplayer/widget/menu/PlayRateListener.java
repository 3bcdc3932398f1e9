package com.fenrerex.videoplayer.widget.menu;

import android.view.View;

/**
 * The play rate chosen in the menu (PlayRateController holds it).
 */
public class PlayRateListener {

    public interface Callback {
        void onNotifyPlayRate();

        /**
         * For the partner's plugin player, which may refuse the rate.
         */
        void onNotifyIqiyiPlayRate(View view, PlayRateItem item);
    }
}
