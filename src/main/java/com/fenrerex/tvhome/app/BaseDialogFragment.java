/*
 * Base for dialog fragments: onCreateView stacks an optional status view under a content view in a
 * full-size FrameLayout, and updateStatusView toggles which of the two is visible. A single
 * progress dialog is created lazily and is shown or hidden only while the fragment is attached to
 * a live activity; onDestroyView drops the views and dismisses it. setOnDismissListener stores a
 * focus view and a background id that onDismiss hands back to the listener.
 */
package com.fenrerex.tvhome.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenrerex.tvhome.StyleRes;
import com.fenrerex.tvhome.background.Condition;
import com.fenrerex.tvhome.view.util.LeanbackSelectionUtils;
import com.fenrerex.tvhome.view.dialog.ProgressDialog;

public class BaseDialogFragment extends DialogFragment {

    protected View mContentView;

    private ProgressDialog mProgressDialog;

    private View mLastFocused;
    private DismissListener mOnDismissListener;
    private int backgroundResId;
    protected Drawable mBackground;
    protected View mStatusView;

    protected static int getDialogStyle() {
        return StyleRes.CommonDialog;
    }

    /**
     * Reports true only when the host activity exists, is neither finishing nor destroyed, and the
     * fragment is added, not detached and not being removed; the progress methods return early
     * otherwise.
     */
    protected boolean isActive() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return isAdded() && !isDetached() && !isRemoving();
    }

    protected void showProgressDialog() {
        if (!isActive()) return;

        // The progress dialog is built once and reused; its condition, whenever evaluated,
        // triggers the activity's back handling and then reports true.
        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setOwnerActivity(getActivity());
            mProgressDialog.setCondition(new Condition() {
                @Override
                public boolean isMet() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
            });
        }
        // Checking isShowing keeps a repeated call from showing the dialog twice.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (!isActive()) return;

        Dialog progressDialog = mProgressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        TextView contentView = new TextView(getActivity());
        contentView.setText(getClass().getName());
        contentView.setTextSize(16);
        return contentView;
    }

    /**
     * The default returns whatever mStatusView already holds, so there is no status view unless a
     * subclass assigned one before onCreateView or overrides this method.
     */
    protected View onCreateStatusView(LayoutInflater inflater, ViewGroup container) {
        return mStatusView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(params);
        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        mStatusView = onCreateStatusView(inflater, container);
        // The status view is added first so the content view is drawn above it;
        // updateStatusView(false) then leaves the content visible, and it does nothing when there
        // is no status view.
        if (mStatusView != null) {
            frameLayout.addView(mStatusView, params);
        }
        frameLayout.addView(mContentView, params);
        updateStatusView(false);
        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the destroyed hierarchy is not held; a later show builds a new
        // progress dialog, so a showing one is dismissed first.
        mContentView = null;
        mStatusView = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    protected void showStatusView() {
        updateStatusView(true);
    }

    /**
     * Shows exactly one of the two views; without a status view the content's visibility is left
     * untouched, so showStatusView has no effect.
     */
    protected void updateStatusView(boolean showStatus) {
        if (mStatusView == null) {
            return;
        }
        LeanbackSelectionUtils.setVisible(mStatusView, showStatus);
        LeanbackSelectionUtils.setVisible(mContentView, !showStatus);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener gets the view and background id last given to setOnDismissListener; if no
        // listener was set, nothing is forwarded.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismissed(mLastFocused, backgroundResId);
        }
    }

    public void setBackground(Drawable background) {
        this.mBackground = background;
    }

    public void setOnDismissListener(View focusView, DismissListener listener, int backgroundResId) {
        mLastFocused = focusView;
        mOnDismissListener = listener;
        this.backgroundResId = backgroundResId;
    }

    public interface DialogActionListener {
        public void onAction(BaseDialogFragment dialog, String action, String val, View view, int position);

    }

    public static interface DismissListener {
        public boolean onDismissed(View focusView, int backgroundResId);
    }
}
