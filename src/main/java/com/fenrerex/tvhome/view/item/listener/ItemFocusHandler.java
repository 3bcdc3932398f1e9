package com.fenrerex.tvhome.view.item.listener;

import android.content.Context;
import android.widget.ImageView;

import com.fenrerex.tvhome.model.DisplayItem;

/**
 * What happens when an item takes focus.
 */
public class ItemFocusHandler {

    /**
     * Changes the home background for the focused item, shown in imageView.
     */
    public interface BackgroundUpdater {
        void updateBackground(Context context, DisplayItem item, int type, ImageView imageView);
    }
}
