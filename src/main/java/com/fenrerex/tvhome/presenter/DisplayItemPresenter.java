package com.fenrerex.tvhome.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.common.DisplayItemKeys;
import com.fenrerex.tvhome.mitvui.presenter.ItemBasePresenter;
import com.fenrerex.tvhome.mitvui.view.HintTextView;
import com.fenrerex.tvhome.mitvui.widget.ItemTextView;
import com.fenrerex.tvhome.model.DisplayItem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain item tile: title, subtitle and hints, sized as the row worked out. Subclasses that
 * show the user's state subscribe to the EventBus while they have views bound.
 */
public class DisplayItemPresenter extends ItemBasePresenter {

    private final Map<ViewHolder, Object> bound = new HashMap<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_display_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        DisplayItem displayItem = (DisplayItem) item;
        View view = viewHolder.view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (displayItem.clientData != null && displayItem.clientData.baseWidth > 0) {
            lp.width = displayItem.clientData.baseWidth;
            lp.height = displayItem.clientData.baseHeight;
            view.setLayoutParams(lp);
        }
        view.setTag(DisplayItemKeys.view_item, displayItem);
        ((ItemTextView) view.findViewById(DisplayItemKeys.di_text)).setText(displayItem.title);
        view.findViewById(DisplayItemKeys.di_title).setTag(DisplayItemKeys.text_view_title, displayItem.title);
        ((TextView) view.findViewById(R.id.tile_sub_title)).setText(subTitle(view.getContext(), displayItem));
        ((HintTextView) view.findViewById(R.id.tile_hint)).setDisplayItem(displayItem);
        if (bound.isEmpty() && isSubscriber()) {
            EventBus.getDefault().register(this);
        }
        bound.put(viewHolder, item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        bound.remove(viewHolder);
        if (bound.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The tile's second line. */
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return item.sub_title;
    }

    /** Whether the presenter receives events (the EventBus index names it). */
    protected boolean isSubscriber() {
        return false;
    }

    /**
     * Binds the bound tiles again, so they show the user's state as it is now.
     */
    protected void refresh() {
        for (Map.Entry<ViewHolder, Object> entry : new HashMap<>(bound).entrySet()) {
            onBindViewHolder(entry.getKey(), entry.getValue());
        }
    }
}
