package com.fenrerex.tvhome.mitvui.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

/**
 * Presenter of one row of a page (after leanback's RowPresenter): the page's grid tells it when a
 * row is selected and expanded, and the row reports item clicks and selections through the
 * listeners on its ViewHolder.
 */
public abstract class RowPresenter extends Presenter {

    /**
     * Page-level click listener, set on the page fragment.
     */
    public interface OnItemClickListener {
        void onItemClick(Presenter.ViewHolder itemViewHolder, Object item,
                         RowPresenter.ViewHolder rowViewHolder, Object row);
    }

    /**
     * Page-level selection listener, set on the page fragment.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                            RowPresenter.ViewHolder rowViewHolder, Row row);
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                           RowPresenter.ViewHolder rowViewHolder, Object row);
    }

    public interface OnItemViewLongClickedListener {
        void onItemLongClicked(Presenter.ViewHolder itemViewHolder, Object item,
                               RowPresenter.ViewHolder rowViewHolder, Object row);
    }

    public interface OnItemViewSelectedListener {
        void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                            RowPresenter.ViewHolder rowViewHolder, Object row);
    }

    public interface OnRowScrollListener {
        void onRowScrollStateChanged(RowPresenter.ViewHolder rowViewHolder, int newState);
    }

    public static class ViewHolder extends Presenter.ViewHolder {

        /**
         * How soon the row's item views go back to the pool when the row is unbound.
         */
        public enum ReleaseMode {
            release_delay_a_moment,
            release_right_now
        }

        /** The holder the page's adapter holds for this row (the row's own). */
        public final Presenter.ViewHolder viewHolder;
        public Object row;
        public ReleaseMode releaseMode = ReleaseMode.release_delay_a_moment;
        boolean expanded;
        boolean selected;
        View.OnKeyListener onKeyListener;
        OnItemViewClickedListener onItemViewClickedListener;
        OnItemViewLongClickedListener onItemViewLongClickedListener;
        OnItemViewSelectedListener onItemViewSelectedListener;
        OnRowScrollListener onRowScrollListener;

        public ViewHolder(View view) {
            super(view);
            viewHolder = this;
        }

        public final boolean isExpanded() {
            return expanded;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final Object getRow() {
            return row;
        }

        public View.OnKeyListener getOnKeyListener() {
            return onKeyListener;
        }

        public void setOnKeyListener(View.OnKeyListener listener) {
            onKeyListener = listener;
        }

        public OnItemViewClickedListener getOnItemViewClickedListener() {
            return onItemViewClickedListener;
        }

        public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            onItemViewClickedListener = listener;
        }

        public OnItemViewLongClickedListener getOnItemViewLongClickedListener() {
            return onItemViewLongClickedListener;
        }

        public OnItemViewSelectedListener getOnItemViewSelectedListener() {
            return onItemViewSelectedListener;
        }

        public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
            onItemViewSelectedListener = listener;
        }

        public OnRowScrollListener getOnRowScrollListener() {
            return onRowScrollListener;
        }

        /**
         * A newly bound item view takes the row's activated state.
         */
        public void syncActivatedStatus(View itemView) {
            itemView.setActivated(selected);
        }

        /** Hook for rows that track their bound items. */
        public void onChildBound(int position, Presenter.ViewHolder itemViewHolder, ItemBasePresenter presenter) {
        }

        /** Hook for rows that track their bound items. */
        public void onChildUnbound(Presenter.ViewHolder itemViewHolder) {
        }
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = createRowViewHolder(parent);
        onRowCreated(vh);
        return vh;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindRowViewHolder((ViewHolder) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onRowUnbound((ViewHolder) viewHolder);
    }

    @Override
    public final void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        onRowViewAttached((ViewHolder) holder, holder.view.hasFocus());
    }

    protected void onRowCreated(ViewHolder holder) {
    }

    protected void onBindRowViewHolder(ViewHolder holder, Object item) {
        holder.row = item;
    }

    protected void onRowUnbound(ViewHolder holder) {
        holder.row = null;
    }

    protected void onRowViewAttached(ViewHolder holder, boolean isFocused) {
        applyChildrenVisibility(holder, true);
    }

    /**
     * Called by the page when the row becomes, or stops being, the page's selected row.
     */
    public final void setRowViewSelected(ViewHolder holder, boolean selected) {
        holder.selected = selected;
        holder.view.setActivated(selected);
        onRowViewSelectedChanged(holder);
    }

    /**
     * The selected row is the one holding focus.
     */
    protected void onRowViewSelectedChanged(ViewHolder holder) {
        onRowFocusChanged(holder, holder.isSelected());
    }

    /**
     * Called by the page when it expands or collapses the row.
     */
    public final void setRowViewExpanded(ViewHolder holder, boolean expanded) {
        holder.expanded = expanded;
        onRowExpanded(holder, expanded);
    }

    protected void onRowExpanded(ViewHolder holder, boolean expanded) {
    }

    /**
     * A row gaining focus reports itself as selected, with no item.
     */
    protected void onRowFocusChanged(ViewHolder holder, boolean hasFocus) {
        if (hasFocus && holder.getOnItemViewSelectedListener() != null) {
            holder.getOnItemViewSelectedListener().onItemSelected(null, null, holder, holder.getRow());
        }
    }

    public void applyChildrenVisibility(ViewHolder holder, boolean isVisibleToUser) {
    }

    public void setRowScrollLocked(ViewHolder holder, boolean locked) {
    }

    public boolean isUsingDefaultSelectEffect() {
        return true;
    }
}
