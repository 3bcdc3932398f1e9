/*
 * Small text tip placed at the bottom-left of a RelativeLayout parent that can show an inline icon
 * and hides itself after a delay. It starts hidden; showFor makes it visible and posts message 6
 * to its handler, and when that message arrives the tip hides and calls the listener given to
 * showFor. hide removes any pending message, so a manual hide stops the timer without calling the
 * listener. Text is built in one reused SpannableStringBuilder, where an ImageSpan can replace a
 * marker substring with an icon.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.player.res.DimenRes;
import app.player.res.DrawableRes;

import java.lang.ref.WeakReference;

public class LeftDownTip extends AppCompatTextView {
    /**
     * Cleared and refilled by every showTextWithIcon call.
     */
    private SpannableStringBuilder tipText = new SpannableStringBuilder();

    private TipHandler handler = new TipHandler(this);
    private OnHideListener dismissListener;

    public LeftDownTip(Context context) {
        super(context);
        // Starting GONE makes isShowing false until the first show.
        hide();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Shows for 5000 ms with no hide listener.
        showFor(5000, null);
    }

    /**
     * Also applies the tip's background, text size, colour and padding; a tip that already has a
     * parent only gets new params, otherwise it is added to the given parent with them. The same
     * margin value sets both the left and the bottom gap.
     */
    public void setRelativePosition(ViewGroup parent) {
        setBackgroundResource(DrawableRes.vp_circle_tip_bg);
        Resources res = getResources();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(DimenRes.vp_font_size_18));
        setTextColor(Color.WHITE);

        final int padding = res.getDimensionPixelOffset(DimenRes.vp_padding_32);
        final int marginBottom = res.getDimensionPixelOffset(DimenRes.vp_padding_30);
        final int height = res.getDimensionPixelOffset(DimenRes.vp_padding_51);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = marginBottom;
        lp.bottomMargin = marginBottom;
        if (getParent() != null) {
            setLayoutParams(lp);
        } else {
            parent.addView(this, lp);
        }
    }

    /**
     * The listener is replaced on every call, but a tip that is already visible keeps its old
     * timer, so it hides at the earlier scheduled time and then notifies the newest listener.
     */
    public void showFor(int duration, OnHideListener dismissListener) {
        this.dismissListener = dismissListener;
        if (!isShowing()) {
            setVisibility(VISIBLE);
            // Removing first leaves at most one hide message pending.
            handler.removeMessages(6);
            handler.sendEmptyMessageDelayed(6, duration);
        }
    }

    public void hide() {
        setVisibility(GONE);
        handler.removeMessages(6);
    }

    public void setTip(int resText, String hl, int resIcon) {
        String s = getContext().getString(resText);
        showTextWithIcon(s, hl, resIcon);
    }

    public void showTextWithIcon(String text, String hl, int resIcon) {
        // Empty or null text returns early and leaves the previous text shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tipText.clear();
        tipText.append(text);

        // A resIcon of zero or less means no icon.
        if (resIcon > 0) {
            ImageSpan span = new ImageSpan(getContext(), resIcon);
            if (!TextUtils.isEmpty(hl)) {
                // Only the first match is replaced: for text "Press X to skip" and marker "X", the
                // span covers indices 6 to 7, so the icon is drawn in place of the X.
                int start = text.indexOf(hl);
                // only place the icon when the placeholder is present in the text
                if (start >= 0) {
                    tipText.setSpan(span, start, start + hl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(tipText);
    }

    private static class TipHandler extends Handler {
        /**
         * Holding the tip weakly means a pending delayed message does not keep it reachable; if it
         * has been collected, the message is ignored.
         */
        private final WeakReference<LeftDownTip> tipRef;

        private TipHandler(LeftDownTip tip) {
            tipRef = new WeakReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            LeftDownTip tip = tipRef.get();
            if (tip != null && msg.what == 6) {
                tip.hide();
                if (tip.dismissListener != null) {
                    tip.dismissListener.onHide();
                }
            }
        }
    }

    public interface OnHideListener {
        void onHide();
    }
}
