package com.fenrerex.videoplayer.util;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the promotion service that shows an offer dialog during a partner's pre-roll ad.
 * There is no promotion here: showDialog shows nothing and the listener hears nothing.
 */
public class ActDialogManager {

    public interface ActDialogListener {
        void onShow();

        void onDismiss();
    }

    private static final ActDialogManager INSTANCE = new ActDialogManager();

    private FragmentActivity mActivity;
    private ActDialogListener mListener;

    public static ActDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setListener(ActDialogListener listener) {
        mListener = listener;
    }

    public void showDialog() {
    }

    public void release() {
        mActivity = null;
        mListener = null;
    }
}
