package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.videoplayer.common.PlayRateController;

/**
 * The menu's play rate row; a rate the player refused is rolled back to the one before.
 */
public class MenuItemPlayRateView extends AppCompatTextView {

    private Runnable mOnRollback;

    public MenuItemPlayRateView(Context context) {
        super(context);
    }

    void setOnRollback(Runnable onRollback) {
        mOnRollback = onRollback;
    }

    public void rollbackPlayRate(PlayRateItem previous) {
        PlayRateController.getInstance().setPlayRate(previous.rate);
        if (mOnRollback != null) {
            mOnRollback.run();
        }
    }
}
