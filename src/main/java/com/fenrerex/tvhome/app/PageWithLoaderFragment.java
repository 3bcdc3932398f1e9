package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.common.event.ModeChangeEvent;
import com.fenrerex.tvhome.mitvui.presenter.BlockAdapter;
import com.fenrerex.tvhome.mitvui.presenter.RowPresenter;
import com.fenrerex.tvhome.mitvui.view.ItemBridgeAdapter;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.BlockPresenterSelector;
import com.fenrerex.tvhome.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * A page of rows (the blocks of a Block) in the vertical grid container_list, which loads further
 * pages of its Block from the feed server. The grid's selected row is the rows' selected row; row
 * clicks and selections go to the page's listeners.
 */
public abstract class PageWithLoaderFragment extends BaseFragment {

    /**
     * Supplies the presenters of the page's rows instead of a default selector.
     */
    public interface PresenterProvider {
        BlockPresenterSelector getPresenterSelector();
    }

    /** URL of the next page of the block, or null. */
    protected String more;
    protected int loaderType;
    private FeedRequestEngine loader;
    private PresenterProvider presenterProvider;
    private BlockAdapter adapter;
    private VerticalGridView verticalGridView;
    private RowPresenter.OnItemClickListener onItemClickListener;
    private RowPresenter.OnItemSelectedListener onItemSelectedListener;
    private RowPresenter.ViewHolder selectedRow;

    /**
     * Gets the page ready to load: called once its arguments are set.
     */
    public void prepare() {
        loader = new FeedRequestEngine();
    }

    public PresenterProvider getPresenterProvider() {
        return presenterProvider;
    }

    public void setPresenterProvider(PresenterProvider presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public void setOnItemClickListener(RowPresenter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(RowPresenter.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    public ObjectAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        verticalGridView = view.findViewById(IdRes.container_list);
        verticalGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                                  int position, int subposition) {
                RowPresenter.ViewHolder row = child == null ? null
                        : (RowPresenter.ViewHolder) ((ItemBridgeAdapter.ViewHolder) child).getViewHolder();
                if (row == selectedRow) {
                    return;
                }
                if (selectedRow != null) {
                    setRowSelected(selectedRow, false);
                }
                selectedRow = row;
                if (row != null) {
                    setRowSelected(row, true);
                }
            }
        });
        return view;
    }

    private void setRowSelected(RowPresenter.ViewHolder row, boolean selected) {
        RecyclerView.ViewHolder holder = verticalGridView.findContainingViewHolder(row.view);
        if (holder != null) {
            ((RowPresenter) ((ItemBridgeAdapter.ViewHolder) holder).getPresenter()).setRowViewSelected(row, selected);
        }
    }

    /**
     * Shows the adapter's rows, every row expanded, reporting to the page's listeners.
     */
    public void setAdapter(BlockAdapter adapter) {
        this.adapter = adapter;
        ItemBridgeAdapter bridge = new ItemBridgeAdapter();
        bridge.setAdapter(adapter);
        bridge.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
                RowPresenter.ViewHolder row = (RowPresenter.ViewHolder) viewHolder.getViewHolder();
                row.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, rowItem) -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemViewHolder, item, rowViewHolder, rowItem);
                    }
                });
                row.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, rowItem) -> {
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder,
                                rowItem instanceof Row ? (Row) rowItem : null);
                    }
                });
                ((RowPresenter) viewHolder.getPresenter()).setRowViewExpanded(row, true);
            }
        });
        verticalGridView.setAdapter(bridge);
    }

    /**
     * Loads the next page and shows the block with its items added.
     */
    public void fetchMore(String more) {
        if (TextUtils.isEmpty(more) || loader == null) {
            return;
        }
        loader.submitRequest(new FeedRequest(more, new FeedRequestCallback() {
            @Override
            public void onSuccess(FeedRequest request) {
                Block<DisplayItem> page = request.result;
                if (page == null) {
                    return;
                }
                if (adapter != null && adapter.block != null && adapter.block.items != null && page.items != null) {
                    page.items.addAll(0, adapter.block.items);
                }
                updateBlock(page);
            }

            @Override
            public void onFailure(FeedRequest request) {
                Logger.log("PageWithLoaderFragment", "fetch more failed: " + request.error);
            }
        }));
    }

    /**
     * Shows the block in place of the current one.
     */
    public void updateBlock(Block<DisplayItem> block) {
        if (adapter != null && block != null) {
            adapter.setBlock(block);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The user mode decides what the rows show: they are bound again, and pages already loaded
     * may be loaded again.
     */
    public void onModeChange(ModeChangeEvent event) {
        if (loader != null) {
            loader.reset();
        }
        if (adapter != null) {
            adapter.setBlock(adapter.block);
        }
    }
}
