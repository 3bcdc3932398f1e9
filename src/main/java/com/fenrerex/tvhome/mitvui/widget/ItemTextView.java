package com.fenrerex.tvhome.mitvui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An item's short text; on focus it gives way to the full title when it has text of its own.
 */
public class ItemTextView extends TextView {

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canSwitchWithTitle() {
        return !TextUtils.isEmpty(getText());
    }
}
