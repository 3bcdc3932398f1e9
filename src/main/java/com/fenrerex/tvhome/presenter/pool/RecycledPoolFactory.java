/*
 * Builds RecyclerView pools with per-view-type caps and can fill the pool ahead of time.
 * createPool applies the caps first, then prefills view type 0. Holders come from the shared
 * ItemBridgeAdapter, and each gets a fresh FrameLayout as its parent.
 */
package com.fenrerex.tvhome.presenter.pool;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.mitvui.view.ItemBridgeAdapter;
import com.fenrerex.tvhome.presenter.DisplayItemSelector;

public class RecycledPoolFactory {

    public ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter();

    /**
     * The FrameLayout only serves as the parent argument; the holder goes into the pool and is
     * never attached to it.
     */
    private RecyclerView.ViewHolder createViewHolder(Context context, int index) {
        FrameLayout frameLayout = new FrameLayout(context);
        return itemBridgeAdapter.createViewHolder(frameLayout, index);
    }

    /**
     * The mapper must be set before holders are created, because the adapter uses it to pick the
     * presenter for each view type. Forty holders match the type 0 cap; for a type with a smaller
     * cap, the pool keeps only up to that cap.
     */
    public void prefillPool(RecyclerView.RecycledViewPool recycledPool, DisplayItemSelector displayItemSelector, Context context, int viewType) {
        itemBridgeAdapter.setPresenterMapper(displayItemSelector.getPresenterSelector());
        for (int i = 0; i < 40; ++i) {
            RecyclerView.ViewHolder viewHolder = this.createViewHolder(context, viewType);
            recycledPool.putRecycledView(viewHolder);
        }
    }

    // view type 0 keeps 40 views, types 1-4 keep 20, types 5-12 keep 10
    public static void setPoolSizes(RecyclerView.RecycledViewPool pool) {
        for (int viewType = 0; viewType < 1; ++viewType) {
            pool.setMaxRecycledViews(viewType, 40);
        }
        for (int viewType = 1; viewType < 5; ++viewType) {
            pool.setMaxRecycledViews(viewType, 20);
        }
        for (int viewType = 5; viewType < 13; ++viewType) {
            pool.setMaxRecycledViews(viewType, 10);
        }
    }

    public RecyclerView.RecycledViewPool createPool(Context context, DisplayItemSelector displayItemSelector) {
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        this.setPoolSizes(recycledViewPool);
        try {
            this.prefillPool(recycledViewPool, displayItemSelector, context, 0);
        } catch (Exception ignored) {
            // prefilling is best effort; the pool is usable without it
        }
        return recycledViewPool;
    }
}
