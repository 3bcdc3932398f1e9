/*
 * Builds one focusable white text row per clip and reports the clip behind a clicked row to the
 * ClipListener. Each setClips call replaces all rows, and a null list leaves the view empty.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.videoplayer.model.PlayUrlInfo;

import java.util.List;

/**
 * The media's watch clips, one row each; choosing one plays only its parts.
 */
public class WatchClipView extends LinearLayout {

    public interface ClipListener {
        void onClipsSelected(PlayUrlInfo.Fragment clip);
    }

    private ClipListener mListener;

    public WatchClipView(Context context) {
        this(context, null);
    }

    public WatchClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setClipListener(ClipListener listener) {
        mListener = listener;
    }

    public void setClips(List<PlayUrlInfo.Fragment> clips) {
        removeAllViews();
        if (clips == null) {
            return;
        }
        // Each click listener captures its own clip, so a row reports the clip it was built from.
        for (final PlayUrlInfo.Fragment clip : clips) {
            TextView row = new TextView(getContext());
            row.setText(clip.title);
            row.setTextColor(Color.WHITE);
            row.setFocusable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setClips still hears
                    // clicks.
                    if (mListener != null) {
                        mListener.onClipsSelected(clip);
                    }
                }
            });
            addView(row);
        }
    }
}
