/*
 * Each bound row's view holder subscribes to the EventBus itself and hides or shows its item grid
 * as inline ad events arrive. The holder, not the presenter, is registered, so every bound row
 * reacts on its own. Registration happens on bind and ends on unbind.
 */
package com.fenrerex.tvhome.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.ads.inlinead.InlineAdStateEvent;
import com.fenrerex.tvhome.mitvui.presenter.RowPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * A page's first row that holds an inline ad: while the ad plays full screen the row's items are
 * hidden, and they come back when it ends.
 */
public class BlockFirstRowWithAd extends BlockRowPresenter {

    public static class VH extends ViewHolder {
        public VH(View view, RecyclerView gridView, BlockFirstRowWithAd presenter) {
            super(view, gridView, presenter);
        }

        /**
         * VIDEO_START hides the grid; any other event type shows it. INVISIBLE keeps the grid's
         * space, so the row does not change height.
         */
        public void onEvent(InlineAdStateEvent event) {
            gridView.setVisibility(event.type == AdEventType.VIDEO_START ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public BlockFirstRowWithAd() {
        // false picks the single horizontal row layout.
        super(false);
    }

    @Override
    protected ViewHolder createBlockViewHolder(ViewGroup parent) {
        // Inflates through the parent class, then wraps the same view in VH so the holder has
        // onEvent.
        View view = super.createBlockViewHolder(parent).view;
        return new VH(view, (RecyclerView) view.findViewById(R.id.block_grid), this);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // A holder bound again while still registered would make EventBus throw, so it is
        // registered only once.
        if (!EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().register(holder);
        }
    }

    @Override
    protected void onRowUnbound(RowPresenter.ViewHolder holder) {
        // Unregistering before the parent's unbind stops events reaching a holder that no longer
        // shows a row.
        EventBus.getDefault().unregister(holder);
        super.onRowUnbound(holder);
    }
}
