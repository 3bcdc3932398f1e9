/*
 * Cache record for one block's adapter, with its listeners, view pool and index, plus a timestamp
 * that touch renews and isFresh compares against an optional maximum age.
 */
package com.fenrerex.tvhome.app;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.mitvui.presenter.BlockAdapter;
import com.fenrerex.tvhome.mitvui.presenter.ItemBasePresenter;
import com.fenrerex.tvhome.model.Block;

public class BlockCacheEntry {
    Block block;
    ItemBasePresenter.ItemEventListener listener;
    BlockAdapter.Listener adapterListener;
    BlockAdapter adapter;
    RecyclerView.RecycledViewPool recycledViewPool;
    int index;

    public BlockCacheEntry(BlockAdapter adapter, int index) {
        setIndex(index);
        setAdapter(adapter);
        touch();
    }

    long timestamp;
    long maxAgeSeconds;

    private void setIndex(int index) {
        this.index = index;
    }


    /**
     * A null adapter is ignored and the previous one is kept; block is copied at this point, while
     * getBlock reads the adapter's current block.
     */
    public void setAdapter(BlockAdapter adapter) {
        if (adapter == null)
            return;
        this.adapter = adapter;
        block = adapter.block;
    }

    public void touch() {
        timestamp = SystemClock.elapsedRealtime();
    }


    public boolean isFresh() {
        // A max age of zero or less means the entry never expires. Otherwise, with a max age of
        // 30, max is 30000 ms of elapsedRealtime, which is unaffected by wall-clock changes.
        if (maxAgeSeconds <= 0) {
            return true;
        }

        long age = SystemClock.elapsedRealtime() - timestamp;
        long max = maxAgeSeconds * 1000;
        return age <= max;
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool cachePool) {
        this.recycledViewPool = cachePool;
    }

    /**
     * True when the other entry was touched later; equal timestamps give false.
     */
    public boolean isOlderThan(BlockCacheEntry entry) {
        return entry.timestamp > timestamp;
    }

    public void setListener(ItemBasePresenter.ItemEventListener listener) {
        this.listener = listener;
    }

    public void setAdapterListener(BlockAdapter.Listener listener) {
        adapterListener = listener;
    }

    public Block getBlock() {
        return adapter == null ? null : adapter.block;
    }

    public void setMaxAge(int maxAge) {
        this.maxAgeSeconds = maxAge;
    }
}
