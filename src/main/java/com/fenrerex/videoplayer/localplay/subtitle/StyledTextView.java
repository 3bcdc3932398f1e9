package com.fenrerex.videoplayer.localplay.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrerex.videoplayer.localplay.Subtitle;
import com.fenrerex.videoplayer.localplay.SubtitleSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the styled subtitles that are on, one line each in the order they came, their markup
 * (bold, italic, underline, font colour) rendered, at the small subtitle size.
 */
public class StyledTextView extends TextView {
    private final List<Subtitle> subs = new ArrayList<Subtitle>();

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.SMALL));
    }

    public void setSub(Subtitle sub) {
        subs.add(sub);
        refresh();
    }

    public void removeSub(Subtitle sub) {
        subs.remove(sub);
        refresh();
    }

    private void refresh() {
        StringBuilder html = new StringBuilder();
        for (Subtitle sub : subs) {
            html.append(html.length() > 0 ? "<br>" : "").append(sub.getText().replace("\n", "<br>"));
        }
        setText(Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY));
    }
}
