/*
 * Shows a full-screen dialog over the player whose only content is the kids VIP tip, and reports
 * its closing to one listener. A caller builds it with newInstance, sets the listener, then calls
 * showIn. The media id, source and statistics travel in the fragment arguments, while the listener
 * is a plain field set after construction.
 */
package com.fenrerex.videoplayer.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.stats.StatisticsBundle;

/**
 * A full-screen mask over the player telling that the media needs the kids VIP membership;
 * closing it tells the listener.
 */
public class KidsVipMaskFragment extends DialogFragment {

    public static final String TAG = "KidsVipMaskFragment";

    public interface OnMaskListener {
        void onClose();
    }

    private OnMaskListener mListener;

    /**
     * The three values are stored as fragment arguments under the keys mediaId, from and
     * statistics.
     */
    public static KidsVipMaskFragment newInstance(String mediaId, StatisticsBundle bundle, String from) {
        KidsVipMaskFragment fragment = new KidsVipMaskFragment();
        Bundle args = new Bundle();
        args.putString("mediaId", mediaId);
        args.putString("from", from);
        args.putParcelable("statistics", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnMaskListener(OnMaskListener listener) {
        mListener = listener;
    }

    /**
     * Shows the dialog under TAG, so the fragment manager can find it again by that tag.
     */
    public void showIn(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The system black full-screen theme without a title bar makes the mask cover the whole
        // screen.
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.vp_kids_vip_mask_tip);
        dialog.setContentView(text);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for any dismissal, by the back key or by code, after the framework's own dismiss
        // work; with no listener set, the close goes unreported.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onClose();
        }
    }
}
