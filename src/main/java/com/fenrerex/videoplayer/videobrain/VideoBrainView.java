/*
 * A centred white label, hidden at start, that names one item of a DetectInfo. setData picks the
 * item and shows its name, the getters read that same choice back, and show and hide only change
 * visibility.
 */
package com.fenrerex.videoplayer.videobrain;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.videoplayer.media.MediaPlayerControl;

/**
 * Shows the recognised item nearest the play position.
 */
public class VideoBrainView extends AppCompatTextView {

    private MediaPlayerControl mControl;
    private DetectInfo.Item mSelected;

    public VideoBrainView(Context context) {
        this(context, null);
    }

    public VideoBrainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void attachMediaPlayerControl(MediaPlayerControl control) {
        mControl = control;
    }

    /**
     * Selects the first item at or after the position.
     */
    public void setData(DetectInfo info, int position, String action) {
        // Cleared first, so a list with no item at or after the position leaves nothing selected
        // rather than the previous item.
        mSelected = null;
        // Takes the first qualifying item in list order. It is the nearest only when items are
        // sorted by time: times 5000, 12000 and 30000 at position 10000 give 12000.
        for (DetectInfo.Item item : info.items) {
            if (item.time >= position) {
                mSelected = item;
                break;
            }
        }
        setText(mSelected != null ? mSelected.name : null);
    }

    public Object getSelectedItem() {
        return mSelected;
    }

    public String getSelectedItemName() {
        return mSelected != null ? mSelected.name : null;
    }

    public int getSelectedItemTime() {
        return mSelected != null ? mSelected.time : 0;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * BACK closes it; other keys are not its own.
     */
    public boolean onKeyDown(KeyEvent event) {
        // Only a key-down BACK is consumed; its key-up and all other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return false;
    }
}
