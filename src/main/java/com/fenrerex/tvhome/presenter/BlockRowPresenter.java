package com.fenrerex.tvhome.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.mitvui.presenter.BlockBasePresenter;
import com.fenrerex.tvhome.mitvui.presenter.RowPresenter;
import com.fenrerex.tvhome.model.Block;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * A block as a titled row: one horizontal row, or a grid of several rows. Subclasses that react
 * to events subscribe to the EventBus while they have rows bound.
 */
public class BlockRowPresenter extends BlockBasePresenter {

    private final boolean grid;
    protected final Set<ViewHolder> boundRows = new HashSet<>();

    public BlockRowPresenter(boolean grid) {
        this.grid = grid;
    }

    @Override
    protected ViewHolder createBlockViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(grid ? R.layout.block_grid : R.layout.block_row, parent, false);
        return new ViewHolder(view, (RecyclerView) view.findViewById(R.id.block_grid), this);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        if (item instanceof Block) {
            ((TextView) holder.view.findViewById(R.id.block_title)).setText(((Block) item).title);
        }
        super.onBindRowViewHolder(holder, item);
        if (boundRows.isEmpty() && isSubscriber()) {
            EventBus.getDefault().register(this);
        }
        boundRows.add((ViewHolder) holder);
    }

    @Override
    protected void onRowUnbound(RowPresenter.ViewHolder holder) {
        super.onRowUnbound(holder);
        boundRows.remove(holder);
        if (boundRows.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Whether the presenter receives events (the EventBus index names it). */
    protected boolean isSubscriber() {
        return false;
    }
}
