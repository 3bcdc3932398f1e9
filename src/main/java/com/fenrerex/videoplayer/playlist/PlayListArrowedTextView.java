/*
 * Single-line playlist label that sizes itself to its content, pads 10dp on left and right, ends
 * overflowing text with an ellipsis, and colors 18sp text through a state selector.
 * setArrowVisibile adds or removes a drawable on its right edge.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenrerex.videoplayer.util.DensityUtils;

import player.res.values.Colors;
import player.res.values.Drawables;

public class PlayListArrowedTextView extends AppCompatTextView {

    public PlayListArrowedTextView(Context context) {
        this(context, null, 0);
    }

    public PlayListArrowedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListArrowedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set here so the view already has wrap-content params when a parent adds it without
        // supplying its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = DensityUtils.dpToPx(getContext(), 10.0F);
        setPadding(padding, 0, padding, 0);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        setTextColor(getResources().getColorStateList(Colors.vp_playlist_child_color_selector));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    }

    /**
     * Clears all four compound drawables first, so false removes an arrow shown earlier and
     * repeated true calls still leave only one.
     */
    public void setArrowVisibile(boolean flag) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (flag) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(Drawables.vp_playlist_group_arrow_right), null);
        }
    }
}
