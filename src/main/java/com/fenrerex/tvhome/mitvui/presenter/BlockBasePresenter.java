/*
 * Binds a row of display items into a nested leanback grid, either a single-row HorizontalGridView
 * or a multi-column VerticalGridView, and sizes the grid from the block's layout settings.
 * createRowViewHolder records the parent width in gridWidth, then delegates to
 * createBlockViewHolder. onRowCreated attaches a bridge adapter plus scroll, selection and key
 * listeners. onBindRowViewHolder routes Block items through bindBlock and ListRow items straight
 * into the bridge adapter. bindBlock derives item width and height, fills the adapter, sets the
 * grid height and, for vertical blocks with several rows, builds per-row focus alignment. The
 * inner bridge adapter forwards item bind, click and attach events back to the row holder.
 */
package com.fenrerex.tvhome.mitvui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.os.TraceCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemAlignmentFacet;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.common.DisplayItemKeys;
import com.fenrerex.tvhome.common.GridResIds;
import com.fenrerex.tvhome.item.converter.AbstractItemConverter;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.util.Logger;

import java.lang.ref.WeakReference;

public class BlockBasePresenter extends DataObserverRowPresenter {
    /**
     * Pixel width of the parent, captured in createRowViewHolder. bindBlock shares it among
     * columns, so it must be set before any bind. If the parent had not been measured yet it is 0,
     * and item widths are computed from 0.
     */
    protected int gridWidth;

    /**
     * Row holder that owns the nested grid and the two adapters feeding it. The grid can be
     * horizontal, vertical or another RecyclerView, and every method here checks which.
     */
    public static class ViewHolder extends DataObserverRowPresenter.DataObserverViewHolder {

        public final RecyclerView gridView;

        /**
         * Created once in onRowCreated and reused across binds. onRowUnbound clears it.
         */
        public com.fenrerex.tvhome.mitvui.view.ItemBridgeAdapter itemBridgeAdapter;

        /**
         * Rebuilt on every bindBlock with the block's items, then wrapped by itemBridgeAdapter.
         */
        public ArrayObjectAdapter itemsAdapter;

        /**
         * A VerticalGridView has its own scrolling turned off here. setRowScrollLocked can turn it
         * back on later.
         */
        public ViewHolder(View view, RecyclerView gridView, BlockBasePresenter presenter) {
            super(view);
            this.gridView = gridView;

            if (gridView instanceof HorizontalGridView) {

            } else if (gridView instanceof VerticalGridView) {
                ((VerticalGridView) gridView).setScrollEnabled(false);
            }
        }

        public final RecyclerView getGridView() {
            return gridView;
        }
    }

    public BlockBasePresenter() {
        this(2);
    }

    public BlockBasePresenter(int bgType) {
        this(bgType, false);
    }

    public BlockBasePresenter(int bgType, boolean isSquareBg) {
    }

    /**
     * Factory hook, called once per row in onRowCreated. An override can return a subclass of the
     * adapter.
     */
    protected BlockPresenterItemBridgeAdapter createItemBridgeAdapter(BlockBasePresenter.ViewHolder vh) {
        return new BlockPresenterItemBridgeAdapter(vh);
    }

    /**
     * Order matters: the bridge adapter must exist before the presenter mapper is set on it and
     * before any bind uses it.
     */
    @Override
    protected void onRowCreated(RowPresenter.ViewHolder holder) {
        super.onRowCreated(holder);
        ViewHolder vh = (ViewHolder) holder;
        vh.itemBridgeAdapter = createItemBridgeAdapter(vh);

        final RecyclerView gridView = vh.gridView;
        if (gridView != null) {
            // Passes the nested grid's scroll-state changes on to the row's scroll listener.
            gridView.addOnScrollListener(new NestGridViewScrollListener(holder));
        }

        if (presenterSelector != null) {
            vh.itemBridgeAdapter.setPresenterMapper(presenterSelector.getPresenterMapper());
        }

        // Listeners capture vh, so each row holder gets its own set.
        setupGridListeners(vh.gridView, vh);

    }

    /**
     * Block items are laid out by bindBlock before super runs. Any other item is treated as a
     * ListRow: super runs first, then the row's own adapter is wrapped and set on the grid. An
     * item of another type fails the cast.
     */
    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        Logger.log("BlockViewHolder", "onBindViewHolder: " + this.getClass().getName());

        TraceCompat.beginSection("tvhome baseblock onbind");

        ViewHolder vh = (ViewHolder) holder;
        if (vh == null) {
            return;
        }
        // The row is stored before binding, so selection listeners that read getRow() while the
        // bind runs already see the new item.
        holder.row = item;

        if (item instanceof Block) {
            bindBlock(vh, item);
            super.onBindRowViewHolder(holder, item);
        } else {
            super.onBindRowViewHolder(holder, item);
            ListRow listRow = (ListRow)item;
            vh.itemBridgeAdapter.setAdapter(listRow.getAdapter());
            vh.gridView.setAdapter(vh.itemBridgeAdapter);
        }
        TraceCompat.endSection();
    }

    @Override
    protected void onRowViewSelectedChanged(RowPresenter.ViewHolder holder) {
        super.onRowViewSelectedChanged(holder);
    }

    /**
     * swapAdapter(null, true) removes and recycles the current item views, which runs the bridge
     * adapter's onUnbind for each one. The bridge adapter is cleared only after that.
     */
    @Override
    protected void onRowUnbound(RowPresenter.ViewHolder holder) {
        Logger.log("BlockViewHolder", "onUnbindRowViewHolder: " + this.getClass().getName());

        super.onRowUnbound(holder);
        ViewHolder vh = (ViewHolder) holder;
        if (vh.gridView != null) {
            vh.gridView.swapAdapter(null, true);
        }
        vh.itemBridgeAdapter.clear();
    }

    /**
     * Re-reports the selected child only while the row is both expanded and selected. If no view
     * is bound at the selected position, listeners receive a null item.
     */
    private void refreshSelection(ViewHolder vh) {
        if (vh.isExpanded() && vh.isSelected()) {
            ItemBridgeAdapter.ViewHolder selectedVh = null;
            RecyclerView gridView = vh.gridView;
            if (gridView instanceof HorizontalGridView) {
                selectedVh = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForPosition(((HorizontalGridView) gridView).getSelectedPosition());
            } else if (gridView instanceof VerticalGridView) {
                selectedVh = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForPosition(((VerticalGridView) gridView).getSelectedPosition());
            }
            notifyItemSelected(vh, selectedVh != null ? selectedVh.itemView : null, false);

        }

    }

    /**
     * Children are made INVISIBLE rather than GONE, so they keep their layout space while hidden.
     */
    @Override
    public void applyChildrenVisibility(RowPresenter.ViewHolder holder, boolean isVisibleToUser) {
        super.applyChildrenVisibility(holder, isVisibleToUser);

        final RecyclerView gridView = ((ViewHolder) holder).gridView;
        if (gridView instanceof HorizontalGridView) {
            ((HorizontalGridView) gridView).setChildrenVisibility(isVisibleToUser ? View.VISIBLE : View.INVISIBLE);
        } else if (gridView instanceof VerticalGridView) {
            ((VerticalGridView) gridView).setChildrenVisibility(isVisibleToUser ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * On attach, the current selection is reported again so listeners match what is on screen.
     */
    @Override
    protected void onRowViewAttached(final RowPresenter.ViewHolder holder, boolean isFocused) {
        super.onRowViewAttached(holder, isFocused);

        refreshSelection((ViewHolder) holder);
    }

    /**
     * On expand, the current selection is reported again in the same way as on attach.
     */
    @Override
    protected void onRowExpanded(final RowPresenter.ViewHolder holder, boolean isExpended) {
        super.onRowExpanded(holder, isExpended);

        refreshSelection((ViewHolder) holder);
    }

    /**
     * In a horizontal grid, each child selection is reported immediately. In a vertical grid, the
     * selection callback does nothing, so in this class vertical selection is reported only
     * through refreshSelection and onRowFocusChanged. In both cases, keys the grid does not handle
     * go to the row's key listener, with the row view as the source.
     */
    private void setupGridListeners(final RecyclerView gridView, final ViewHolder vh) {
        if (gridView instanceof HorizontalGridView) {
            ((HorizontalGridView) gridView).setOnChildSelectedListener(new OnChildSelectedListener() {

                @Override
                public void onChildSelected(ViewGroup parent, View view, int childPos, long id) {
                    notifyItemSelected(vh, view, true);
                }
            });

            ((HorizontalGridView) gridView).setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {

                @Override
                public boolean onUnhandledKey(KeyEvent event) {
                    // Returns false when no key listener is set, so the key keeps propagating.
                    return vh.getOnKeyListener() != null && vh.getOnKeyListener().onKey(vh.view,
                            event.getKeyCode(), event);
                }
            });
        } else if (gridView instanceof VerticalGridView) {
            ((VerticalGridView) gridView).setOnChildSelectedListener(new OnChildSelectedListener() {

                @Override
                public void onChildSelected(ViewGroup parent, View view, int childPos, long id) {
                }
            });

            ((VerticalGridView) gridView).setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {

                @Override
                public boolean onUnhandledKey(KeyEvent event) {
                    return vh.getOnKeyListener() != null && vh.getOnKeyListener().onKey(vh.view,
                            event.getKeyCode(), event);
                }
            });
        }
    }

    /**
     * A true argument locks the row, which disables scrolling. Passing false re-enables scrolling,
     * including on vertical grids whose constructor had disabled it.
     */
    @Override
    public void setRowScrollLocked(RowPresenter.ViewHolder holder, boolean allow) {
        RecyclerView gridView = ((ViewHolder) holder).gridView;
        if (gridView instanceof HorizontalGridView) {
            ((HorizontalGridView) gridView).setScrollEnabled(!allow);
        } else if (gridView instanceof VerticalGridView){
            ((VerticalGridView) gridView).setScrollEnabled(!allow);
        }
    }

    /**
     * Turns a child view into its bridge view holder so listeners receive the inner presenter
     * holder and the item. A null view reports null for both.
     */
    private void notifyItemSelected(ViewHolder vh, View itemView, boolean shouldFireSelectionEvent) {
        if (itemView != null) {
            ItemBridgeAdapter.ViewHolder ivh = (ItemBridgeAdapter.ViewHolder) vh.gridView.getChildViewHolder(itemView);
            if (vh.getOnItemViewSelectedListener() != null) {
                vh.getOnItemViewSelectedListener().onItemSelected(ivh.getViewHolder(), ivh.getItem(), vh, vh.getRow());
            }
        } else {
            if (vh.getOnItemViewSelectedListener() != null) {
                vh.getOnItemViewSelectedListener().onItemSelected(null, null, vh, vh.getRow());
            }
        }

    }


    /**
     * Always false, and final, so subclasses cannot switch back to the row presenter's default
     * select effect.
     */
    @Override
    final public boolean isUsingDefaultSelectEffect() {
        return false;
    }

    /**
     * Looks up the bound holder at the grid's selected adapter position. If none is bound, the
     * superclass handles the focus change. Otherwise super is skipped, and only gaining focus
     * re-announces the selected item; losing focus reports nothing.
     */
    @Override
    protected void onRowFocusChanged(RowPresenter.ViewHolder holder, boolean hasFocus) {
        ViewHolder vh = (ViewHolder) holder;
        ItemBridgeAdapter.ViewHolder ivh;
        RecyclerView gridView = vh.gridView;
        if (gridView instanceof HorizontalGridView) {
            ivh = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(((HorizontalGridView) gridView).getSelectedPosition());
        } else if (gridView instanceof VerticalGridView) {
            ivh = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(((VerticalGridView) gridView).getSelectedPosition());
        } else {
            ivh = null;
        }
        if (ivh == null) {
            super.onRowFocusChanged(holder, hasFocus);
            return;
        }
        if (hasFocus && holder.getOnItemViewSelectedListener() != null) {
            holder.getOnItemViewSelectedListener().onItemSelected(ivh.getViewHolder(), ivh.getItem(), vh, vh.getRow());
        }
    }


    /**
     * Fills the nested grid with the block's items and sizes the grid and its items.
     * @param vh
     * @param item
     */
    protected void bindBlock(final ViewHolder vh, Object item) {
        Block<DisplayItem> block = (Block) item;

        if (vh.gridView != null) {
            vh.gridView.setTag(item);
        }

        // A visibility value of GONE or INVISIBLE collapses the row to GONE with height 0. A
        // missing or other value shows it with WRAP_CONTENT. This runs before the ui_type check,
        // so visibility applies even to blocks without one.
        if (block.clientData != null && block.clientData.getValue(DisplayItemKeys.di_view_visibility) != null &&
                ((Integer) block.clientData.getValue(DisplayItemKeys.di_view_visibility) == View.GONE ||
                 (Integer) block.clientData.getValue(DisplayItemKeys.di_view_visibility) == View.INVISIBLE)) {
            applyVisibility(vh, View.GONE, 0);
        } else {
            applyVisibility(vh,View.VISIBLE, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Without ui_type nothing is laid out: no adapter, size or alignment is set.
        if (block.ui_type == null) {
            return;
        }

        // Position style ("begin", "end", "one" or other). It picks how each grid row is aligned
        // in the facet below.
        String inStyle = (String) block.ui_type.get("in_parent_pos");

        // All layout work needs the selector. Without it only the visibility above is applied.
        if (presenterSelector != null) {
            ItemBasePresenter itemBasePresenter = (ItemBasePresenter) presenterSelector.getPresenter(block);

            // Defaults to a delayed release. For mixed-style blocks, if any item's presenter asks
            // for immediate release, the whole row uses it.
            vh.releaseMode = RowPresenter.ViewHolder.ReleaseMode.release_delay_a_moment;

            if (block.items != null && block.items.size() > 0 && block.ui_type.differentSubStyle()) {
                for (int i = 0; i < block.items.size(); i++) {
                    if (((ItemBasePresenter)presenterSelector.getPresenter(block.items.get(i))).isReleaseRightNow()) {
                        vh.releaseMode = RowPresenter.ViewHolder.ReleaseMode.release_right_now;
                    }
                }
            }

            // Locks on the block while its items are read, prepared and laid out, so two binds of
            // the same block never interleave. createBlockCallback can trigger a second bind when
            // data arrives.
            synchronized (block) {
                // && binds tighter than ||: layout runs when there are items, or when preparation
                // is enabled even with no items yet.
                if (block.items != null && block.items.size() > 0 || shouldPrepareItems())  {

                    // After preparation the item count is checked again: an empty result collapses
                    // the row, anything else shows it.
                    if (shouldPrepareItems()) {
                        onBlockPrepared(vh.gridView.getContext(), block);

                        if (block.items.size() == 0) {
                            applyVisibility(vh,View.GONE, 0);
                        } else {
                            applyVisibility(vh,View.VISIBLE, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    final int columns = block.ui_type.columns();

                    // One shared presenter is used when all items share the block style and no
                    // per-item ui type is flagged. Otherwise the selector picks a presenter per
                    // item.
                    if (!block.ui_type.differentSubStyle() && (block.clientData == null || block.clientData.getValue(DisplayItemKeys.di_use_item_ui_type) == null)) {
                        vh.itemsAdapter = new ArrayObjectAdapter(itemBasePresenter);
                    } else {
                        vh.itemsAdapter = new ArrayObjectAdapter(this.presenterSelector);
                    }
                    // Margin precedence: the resource default, then getCustomItemMargin if it is
                    // not -1, then the "small" margin, which overrides both.
                    final int blockPadding =  (int)vh.view.getResources().getDimension(GridResIds.grid_block_hor_padding);
                    int margin = (int) vh.view.getResources().getDimension(GridResIds.grid_item_margin);
                    if (getCustomItemMargin() != -1) {
                        margin = getCustomItemMargin();
                    }
                    if (!TextUtils.isEmpty(block.ui_type.margin()) && block.ui_type.margin().equals("small")) {
                        margin = (int) vh.view.getResources().getDimension(GridResIds.grid_item_margin_small);
                    }
                    // Width left after both side paddings and the gaps between columns, divided
                    // evenly with integer division. Example: 1920 wide, padding 80, margin 20, 4
                    // columns gives (1920-160-60)/4 = 425, and a ratio of 1.5 gives a height of
                    // 283. columns must be positive.
                    int itemWidth = (gridWidth - blockPadding * 2 - margin * (columns - 1)) / columns;
                    int itemHeight = (int) (itemWidth / block.ui_type.ratio());

                    for (int i = 0; i < block.items.size(); i++) {
                        if (block.items.get(i) != null) {
                            if (block.items.get(i).clientData == null) {
                                block.items.get(i).clientData = new DisplayItem.ClientData();
                            }
                            // Base sizes are written into each item's client data. Null items are
                            // skipped, and missing client data is created first.
                            block.items.get(i).clientData.baseWidth = itemWidth;
                            block.items.get(i).clientData.baseHeight = itemHeight;
                        }
                    }

                    // A horizontal grid always ends with row 1, so only vertical grids with two or
                    // more rows reach the alignment facet below. viewHeight stays 0 unless the
                    // vertical branch sets it.
                    int row = 0;
                    int maxItemHeight = 0;
                    int viewHeight = 0;
                    if (vh.gridView instanceof HorizontalGridView) {
                        row = 1;

                        for (int i = 0; i < block.items.size(); i++) {
                            vh.itemsAdapter.add(block.items.get(i));
                        }

                        // Items are added first, then the items adapter is wrapped and set on the
                        // grid, so the grid sees a full list.
                        vh.itemBridgeAdapter.setAdapter(vh.itemsAdapter);

                        vh.gridView.setAdapter(vh.itemBridgeAdapter);

                        HorizontalGridView hv = (HorizontalGridView) vh.gridView;
                        hv.setItemMargin(margin);

                        itemBasePresenter.setBaseSize(itemWidth, itemHeight);

                        if (block.items != null && block.items.size() > 0) {
                            // When items share one style, the first item's height stands for all
                            // of them. With mixed styles every item is measured and the tallest
                            // wins.
                            int wholeIndex = 1;
                            if (block.ui_type != null && block.ui_type.differentSubStyle()) {
                                wholeIndex = block.items.size();
                            }
                            for (int k = 0; k < wholeIndex; k++) {
                                Presenter presenter = presenterSelector.getPresenter(block.items.get(k));
                                if (presenter != null && presenter instanceof ItemBasePresenter) {
                                    int height = ((ItemBasePresenter) presenter).getItemHeight(vh.view.getContext(), block.items.get(k));
                                    if (maxItemHeight < height) {
                                        maxItemHeight = height;
                                    }
                                }
                            }

                            // Grid height = tallest item + top and bottom padding. It is left
                            // unchanged when there are no layout params or no positive height was
                            // found.
                            ViewGroup.LayoutParams lp = hv.getLayoutParams();
                            if (lp != null && maxItemHeight > 0) {
                                lp.height = maxItemHeight + vh.gridView.getPaddingTop() + vh.gridView.getPaddingBottom();
                            }
                        }


                    } else if (vh.gridView instanceof VerticalGridView) {
                        // Row count is the ceiling of items / columns. Example: 7 items in 3
                        // columns gives 2 rows with a remainder of 1, so 3 rows.
                        int remain = block.items.size() % columns ;
                        row = block.items.size() / columns;
                        if (remain > 0) {
                            row += 1;
                        }

                        if (block.items.size() > 0) {
                            for (int i = 0; i < block.items.size(); i++) {
                                vh.itemsAdapter.add(block.items.get(i));
                            }
                        }

                        vh.itemBridgeAdapter.setAdapter(vh.itemsAdapter);

                        // Replaces the adapter, removing and recycling the current item views.
                        vh.gridView.swapAdapter(vh.itemBridgeAdapter, true);

                        VerticalGridView vv = (VerticalGridView) vh.gridView;
                        vv.setNumColumns(columns);
                        vv.setItemMargin(margin);

                        itemBasePresenter.setBaseSize(itemWidth, itemHeight);


                        // Every item is measured only when the block mixes both sub styles and
                        // title styles. Otherwise the first item, measured by the block presenter
                        // below, sets the height.
                        if (block.items != null && block.items.size() > 0 && block.ui_type != null && block.ui_type.differentSubStyle() && block.ui_type.differentTitleStyle()) {
                            for (int k = 0; k < block.items.size(); k++) {
                                ItemBasePresenter presenter = (ItemBasePresenter) presenterSelector.getPresenter(block.items.get(k));
                                if (presenter != null) {
                                    int height = presenter.getItemHeight(vh.view.getContext(), block.items.get(k));
                                    if (maxItemHeight < height) {
                                        maxItemHeight = height;
                                    }
                                }
                            }
                        }

                        if (maxItemHeight <=0 && block.items.size() > 0) {
                            maxItemHeight = itemBasePresenter.getItemHeight(vh.view.getContext(), block.items.get(0));
                        }

                        ViewGroup.LayoutParams lp = vv.getLayoutParams();
                        // Height = rows × tallest item + (rows − 1) × the grid's horizontal margin
                        // + padding. Example: 3 rows of 283 with a margin of 20 gives 849 + 40 +
                        // padding.
                        lp.height = maxItemHeight * row + vv.getHorizontalMargin() * (row - 1) + vv.getPaddingTop() + vv.getPaddingBottom();

                        vv.setLayoutParams(lp);

                        // Kept for the alignment offsets. It is positive here, which enables the
                        // "end", "one" and centred cases.
                        viewHeight = lp.height;
                    }

                    if (row > 1) {
                        // One alignment definition per grid row, plus a default one at index 0
                        ItemAlignmentFacet.ItemAlignmentDef[] defs = new ItemAlignmentFacet.ItemAlignmentDef[row + 1];
                        ItemAlignmentFacet facet = new ItemAlignmentFacet();
                        ItemAlignmentFacet.ItemAlignmentDef definition = new ItemAlignmentFacet.ItemAlignmentDef();
                        // The default definition aligns items 10% into their height, with no pixel
                        // offset.
                        definition.setItemAlignmentOffset(0);
                        definition.setItemAlignmentOffsetPercent(10);
                        defs[0] = definition;

                        int titleHeight = (int) vh.view.getResources().getDimension(GridResIds.grid_block_title_height);

                        for (int i = 0; i < row; i++) {
                            // Blocks with more than three rows ignore the position style and fall
                            // through to the centred rules with or without a title.
                            if (row > 3) {
                                inStyle = "";
                            }
                            ItemAlignmentFacet.ItemAlignmentDef rowDef = new ItemAlignmentFacet.ItemAlignmentDef();
                            // This definition applies when the focused child view's id is 100000 +
                            // i, so the item views of grid row i must carry that id.
                            rowDef.setItemAlignmentFocusViewId(i + 100000);

                            if (!TextUtils.isEmpty(inStyle) && inStyle.equals("begin")) {
                                // "begin": the offset is the row's top edge. Example: i = 2,
                                // height 283, margin 20 gives 606.
                                rowDef.setItemAlignmentOffset(maxItemHeight * i + margin * i);
                            } else if (!TextUtils.isEmpty(inStyle) && inStyle.equals("end")) {
                                if (viewHeight > 0) {
                                    // "end": the row's top edge, shifted back by the height of
                                    // everything below one item, so the row lands toward the
                                    // bottom of the grid.
                                    rowDef.setItemAlignmentOffset(maxItemHeight * i + margin * i - (viewHeight - maxItemHeight));
                                }
                            } else if (!TextUtils.isEmpty(inStyle) && inStyle.equals("one")) {
                                if (viewHeight > 0) {
                                    int screenHeight = vh.getGridView().getResources().getDisplayMetrics().heightPixels;
                                    // "one": places the bottom of row i at 90% of the screen
                                    // height, counting (i + 1) item heights plus margins.
                                    rowDef.setItemAlignmentOffset(maxItemHeight * (i + 1) + margin * (i + 1)  - screenHeight * 9 / 10);
                                }
                            } else if (TextUtils.isEmpty(block.title)) {
                                if (viewHeight > 0) {
                                    // No title: centres the row within the grid, less one margin.
                                    // Example: viewHeight 889, height 283, margin 20, i = 1 gives
                                    // 283 + 20 − 20 − (444 − 141) = −20.
                                    rowDef.setItemAlignmentOffset(maxItemHeight * i + margin * i - margin - (viewHeight / 2 - maxItemHeight / 2));
                                }

                            } else if (viewHeight > 0) {
                                // Leave room for the block title
                                rowDef.setItemAlignmentOffset(maxItemHeight * i + titleHeight + margin * i - margin - (viewHeight / 2 - maxItemHeight / 2));
                            }

                            defs[i + 1] = rowDef;
                        }

                        facet.setAlignmentDefs(defs);
                        // Installed on the row holder so the outer grid picks the per-row
                        // alignment when focus moves inside this block.
                        vh.viewHolder.setFacet(ItemAlignmentFacet.class, facet);

                        for (int i = 0; i < block.items.size(); i++) {
                            if (block.items.get(i) != null) {
                                if (block.items.get(i).clientData == null) {
                                    block.items.get(i).clientData = new DisplayItem.ClientData();
                                }
                                // Row index from integer division. Example: with 3 columns, item 7
                                // is in row 2. Null positions still count toward the index.
                                block.items.get(i).clientData.row = (i / columns);
                            }
                        }


                    } else if (block.items.size() > 0) {
                        for (int i = 0; i < block.items.size(); i++) {
                            if (block.items.get(i) != null) {
                                if (block.items.get(i).clientData == null) {
                                    block.items.get(i).clientData = new DisplayItem.ClientData();
                                }
                                // Single-row block: items carry no row index
                                block.items.get(i).clientData.row = -1;
                            }
                        }
                    }

                    // The bridge adapter keeps this row. Its click and long-click listeners pass
                    // it on to the row listeners.
                    vh.itemBridgeAdapter.setRow(item);

                }
            }

        }

    }

    /**
     * Sets visibility on the row container and on the grid, and sets the container's layout height
     * (0 when collapsed). The container must already have layout params.
     */
    private void applyVisibility(ViewHolder vh, int viewVisibility, int heightApply) {
        if (vh.viewHolder.view != null) {
            vh.viewHolder.view.setVisibility(viewVisibility);
            vh.viewHolder.view.getLayoutParams().height = heightApply;
        }
        if (vh.gridView != null) {
            vh.gridView.setVisibility(viewVisibility);
        }
    }

    /**
     * The callback rebinds the block when a converter delivers loaded data. A null or non-Block
     * result is ignored.
     */
    public AbstractItemConverter.BlockDataCallback createBlockCallback(final ViewHolder holder) {
        return new AbstractItemConverter.BlockDataCallback() {

            @Override
            public void onBlockLoaded(Object item) {
                if (item == null || !(item instanceof Block)) {
                    return;
                }
                bindBlock(holder, item);
            }
        };
    }

    /**
     * Records the parent width before the holder is built, so bindBlock can size items from it.
     */
    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        gridWidth = parent.getWidth();
        return createBlockViewHolder(parent);
    }

    /**
     * Returns null in this class, so a usable row holder comes only from an override.
     */
    protected ViewHolder createBlockViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * -1 means no override, and the dimension resource is used instead.
     */
    protected int getCustomItemMargin() {
        return -1;
    }

    /**
     * Holds the row holder only through a WeakReference, so the adapter alone does not keep it
     * reachable. Each callback checks for a cleared reference.
     */
    protected class BlockPresenterItemBridgeAdapter extends com.fenrerex.tvhome.mitvui.view.ItemBridgeAdapter {

        protected WeakReference<BlockBasePresenter.ViewHolder> holderRef;

        protected BlockPresenterItemBridgeAdapter(BlockBasePresenter.ViewHolder vh) {
            this.holderRef = new WeakReference<BlockBasePresenter.ViewHolder>(vh);
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder itemVh) {
            final BlockBasePresenter.ViewHolder blockVh = holderRef.get();
            if (blockVh != null && blockVh.getOnItemViewClickedListener() != null) {
                // A click listener is installed only if the row had a click listener at bind time.
                // On click, the item's own presenter handles the click first. The row listener is
                // then re-checked, because it may have been removed since bind.
                itemVh.getViewHolder().view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemBridgeAdapter.ViewHolder ivh =
                                (ItemBridgeAdapter.ViewHolder) blockVh.gridView
                                        .getChildViewHolder(itemVh.itemView);
                        ((ItemBasePresenter) presenterSelector.getPresenter(ivh.getItem())).onItemClick(itemVh.itemView, ivh.getItem());
                        if (blockVh.getOnItemViewClickedListener() == null) {
                            return;
                        }
                        blockVh.getOnItemViewClickedListener().onItemClicked(
                                itemVh.getViewHolder(),
                                ivh.getItem(),
                                blockVh,
                                row);
                    }
                });
            }

            if (blockVh != null && blockVh.getOnItemViewLongClickedListener() != null) {
                // Always consumes the long click, even when the row listener has since been
                // removed.
                itemVh.getViewHolder().view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ItemBridgeAdapter.ViewHolder ivh =
                                (ItemBridgeAdapter.ViewHolder) blockVh.gridView
                                        .getChildViewHolder(itemVh.itemView);
                        if (blockVh.getOnItemViewLongClickedListener() != null) {
                            blockVh.getOnItemViewLongClickedListener().onItemLongClicked(
                                    itemVh.getViewHolder(),
                                    ivh.getItem(),
                                    blockVh,
                                    row);
                        }
                        return true;
                    }
                });
            }

            // Passes item lifecycle events to itemEventListener when it is set.
            if (itemEventListener != null) {
                itemEventListener.onItemBound(itemVh.getViewHolder(), itemVh.getItem(), getItemPresenter(itemVh));
            }

            if (blockVh != null) {
                // Tells the row holder which child was bound and at which adapter position.
                blockVh.onChildBound(itemVh.getAdapterPosition(), itemVh.getViewHolder(), getItemPresenter(itemVh));
            }
        }


        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
            BlockBasePresenter.ViewHolder vh = holderRef.get();
            // Clears the click listener when the row had a click listener, so a recycled view does
            // not keep the old item's click handling.
            if (vh != null && vh.getOnItemViewClickedListener() != null) {
                viewHolder.getViewHolder().view.setOnClickListener(null);
            }

            if (itemEventListener != null) {
                itemEventListener.onItemUnbound(viewHolder.getViewHolder(), getItemPresenter(viewHolder));
            }

            if (vh != null) {
                vh.onChildUnbound(viewHolder.getViewHolder());
            }
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
            BlockBasePresenter.ViewHolder vh = holderRef.get();
            if (vh != null) {
                // On attach, brings the item's activated state in line with the row.
                vh.syncActivatedStatus(viewHolder.itemView);
            }

            if (itemEventListener != null) {
                itemEventListener.onItemAttached(viewHolder.getViewHolder(), getItemPresenter(viewHolder));
            }

        }

        /**
         * Only forwards the detach to itemEventListener.
         */
        @Override
        public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
            if (itemEventListener != null) {
                itemEventListener.onItemDetached(viewHolder.getViewHolder());
            }
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
        }

        @Override
        public void onAddPresenter(Presenter presenter, int type) {
        }

        /**
         * Items in this grid are expected to use ItemBasePresenter, or this cast fails.
         */
        private ItemBasePresenter getItemPresenter(ItemBridgeAdapter.ViewHolder itemVh) {
            return (ItemBasePresenter) itemVh.getPresenter();
        }
    }

    /**
     * Hook called inside bindBlock's lock when shouldPrepareItems returns true. It may fill
     * block.items before layout.
     */
    public void onBlockPrepared(Context context, Block<DisplayItem> block) {
        //nothing to do
    }

    /**
     * When true, bindBlock calls onBlockPrepared and lays out even a block that arrived without
     * items.
     */
    public boolean shouldPrepareItems() {
        return false;
    }

    /**
     * Forwards the nested grid's scroll-state changes to the row's scroll listener. The listener
     * is looked up on each change, so it can be set after the row is created.
     */
    protected class NestGridViewScrollListener extends RecyclerView.OnScrollListener {
        RowPresenter.ViewHolder rowHolder;
        public NestGridViewScrollListener(RowPresenter.ViewHolder holder) {
            rowHolder = holder;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (rowHolder != null && rowHolder.getOnRowScrollListener() != null) {
                rowHolder.getOnRowScrollListener().onRowScrollStateChanged(rowHolder, newState);
            }
        }
    }
}
