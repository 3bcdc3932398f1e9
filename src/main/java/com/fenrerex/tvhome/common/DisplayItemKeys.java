/*
 * Copies eight R.id values into constants. Because they are id resources, they can be used with
 * View.setId and also as the key of View.setTag(int, Object), which accepts only resource ids.
 */
package com.fenrerex.tvhome.common;

import com.fenrerex.tvhome.R;

/**
 * Ids of item views, and keys of view tags and client data.
 */
public class DisplayItemKeys {
    public static final int focus_rect = R.id.focus_rect;
    public static final int view_item = R.id.view_item;
    public static final int text_view_title = R.id.text_view_title;
    public static final int di_focus_effect = R.id.di_focus_effect;
    public static final int di_title = R.id.di_title;
    public static final int di_text = R.id.di_text;
    public static final int di_view_visibility = R.id.di_view_visibility;
    public static final int di_use_item_ui_type = R.id.di_use_item_ui_type;
}
