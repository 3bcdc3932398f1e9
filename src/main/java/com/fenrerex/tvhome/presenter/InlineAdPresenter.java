/*
 * Draws an inline ad's tile like a plain item, but each view holder listens on the default
 * EventBus. While the ad's video has started, its tile is hidden. Binding registers the holder,
 * and unbinding unregisters it, so only bound tiles react.
 */
package com.fenrerex.tvhome.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.ads.inlinead.InlineAdStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * An inline ad's tile: it is hidden while its ad plays full screen.
 */
public class InlineAdPresenter extends DisplayItemPresenter {

    /**
     * Holder type that EventBus delivers InlineAdStateEvent to.
     */
    public static class VH extends ViewHolder {
        public VH(View view) {
            super(view);
        }

        public void onEvent(InlineAdStateEvent event) {
            // INVISIBLE keeps the tile's space in the row, and any event type other than
            // VIDEO_START shows it again.
            view.setVisibility(event.type == AdEventType.VIDEO_START ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Reuses the parent's inflated view, wrapped so the holder has the event method.
        return new VH(super.onCreateViewHolder(parent).view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        // A holder rebound without an unbind is already registered, and registering twice makes
        // EventBus throw.
        if (!EventBus.getDefault().isRegistered(viewHolder)) {
            EventBus.getDefault().register(viewHolder);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Unregisters before the parent's unbind, so no event reaches a released holder.
        EventBus.getDefault().unregister(viewHolder);
        super.onUnbindViewHolder(viewHolder);
    }
}
