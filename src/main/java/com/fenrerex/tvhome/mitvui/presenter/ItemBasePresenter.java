package com.fenrerex.tvhome.mitvui.presenter;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import com.fenrerex.tvhome.model.DisplayItem;

/**
 * Presenter of one item of a row. The row tells it the base item size it worked out.
 */
public abstract class ItemBasePresenter extends Presenter {

    /**
     * Told when item views are bound, unbound, attached and detached.
     */
    public interface ItemEventListener {
        void onItemBound(Presenter.ViewHolder viewHolder, Object item, ItemBasePresenter presenter);

        void onItemUnbound(Presenter.ViewHolder viewHolder, ItemBasePresenter presenter);

        void onItemAttached(Presenter.ViewHolder viewHolder, ItemBasePresenter presenter);

        void onItemDetached(Presenter.ViewHolder viewHolder);
    }

    protected int baseWidth;
    protected int baseHeight;

    public void setBaseSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    /**
     * The height an item takes: the size the row worked out for it, else the base height.
     */
    public int getItemHeight(Context context, DisplayItem item) {
        if (item != null && item.clientData != null && item.clientData.baseHeight > 0) {
            return item.clientData.baseHeight;
        }
        return baseHeight;
    }

    /**
     * Whether the row must release this presenter's views at once when it is unbound.
     */
    public boolean isReleaseRightNow() {
        return false;
    }

    /** Called before the row's click listener when an item is clicked. */
    public void onItemClick(View view, Object item) {
    }
}
