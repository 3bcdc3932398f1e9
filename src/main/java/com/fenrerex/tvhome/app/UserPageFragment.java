/*
 * Shows a block as rows in a vertical grid. onCreateView reads the serialized block from the data
 * argument, wraps it in a BlockAdapter tagged with the activity's rootTab and rootTabCode extras,
 * and fetches more items at once if the block arrived empty. Clicks launch items unless they have
 * expired; selection posts events that show the user header only while the first row is selected.
 * updateBlock later swaps a new block into the same adapter.
 */
package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.tvhome.StringRes;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.tvhome.launcher.ItemLauncher;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.mitvui.presenter.BlockAdapter;
import com.fenrerex.tvhome.mitvui.presenter.RowPresenter;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.BlockPresenterSelector;
import com.fenrerex.videoplayer.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class UserPageFragment extends PageWithLoaderFragment {
    public VerticalGridView gridView;
    protected Block<DisplayItem> block;

    /**
     * Arguments: data holds the block and item holds a position that selection events carry back;
     * prepare is called before the fragment is returned.
     */
    public static UserPageFragment newInstance(Block<DisplayItem> block, int position) {
        UserPageFragment fragment = new UserPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", block);
        args.putInt("item", position);
        fragment.setArguments(args);
        fragment.prepare();
        return fragment;
    }

    @Override
    public int getLayoutResourceId() {
        return LayoutRes.page_rows_fragment;
    }

    public BlockAdapter createAdapter(Block<DisplayItem> block) {
        // Returns null and sets no adapter when the fragment is not attached to a live activity; a
        // presenter provider's selector takes precedence over a new BlockPresenterSelector.
        if (isActive()) {
            BlockPresenterSelector selector = null;
            if (getPresenterProvider() != null) {
                selector = getPresenterProvider().getPresenterSelector();
            } else {
                selector = new BlockPresenterSelector(getActivity());
            }
            BlockAdapter adapter = new BlockAdapter(block, selector);
            String rootTab = null;
            String rootTabCode = null;
            if (getActivity() != null && getActivity().getIntent() != null) {
                rootTab = getActivity().getIntent().getStringExtra("rootTab");
                rootTabCode = getActivity().getIntent().getStringExtra("rootTabCode");

            }
            // The tab title comes from the block held by the adapter; missing intent extras stay
            // null.
            adapter.setTabInfo(adapter.block.title, rootTab,rootTabCode);
            setAdapter(adapter);
            return adapter;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoaderType(1);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain container_list; subclasses replace the padding set here after
        // this method returns.
        gridView = view.findViewById(IdRes.container_list);
        gridView.setPadding(0, DensityUtils.dpToPx(getContext(), 52), 0,
                DensityUtils.dpToPx(getContext(), 20));
        block = (Block<DisplayItem>) getArguments().getSerializable("data");
        BlockAdapter blockAdapter = createAdapter(block);


        // more is updated only when the block has meta, and an empty adapter then triggers
        // fetchMore with it at once.
        if (blockAdapter != null && blockAdapter.block != null && blockAdapter.block.meta != null) {
            more = blockAdapter.block.meta.more();
            if (blockAdapter.size() == 0) {
                loadMore();
            }
        }

        setOnItemClickListener(new RowPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Object row) {
                // An item is blocked as expired only when it is offline and has a positive
                // due_time that, multiplied by 1000 as seconds to milliseconds, lies before the
                // current time; a due_time of 0 never expires.
                if (item instanceof DisplayItem && !((DisplayItem) item).online &&
                        ((DisplayItem) item).due_time > 0 &&
                        ((DisplayItem) item).due_time * 1000 < System.currentTimeMillis()) {
                    ToastHelper.show(StringRes.tip_course_has_expired);
                    return;
                }
                // Both the item and the row are cast to DisplayItem for the launcher, together
                // with the page's block.
                ItemLauncher.launch(getContext(), (DisplayItem) item, (DisplayItem) row, block);
            }
        });
        setOnItemSelectedListener(new RowPresenter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                     RowPresenter.ViewHolder rowViewHolder, Row row) {
                int position = getArguments().getInt("item");
                // The event carries the item argument from newInstance, not the selected item's
                // position.
                if (getVerticalGridView().getSelectedPosition() == 0) {
                    EventBus.getDefault()
                            .post(new Event(EventType.SHOW_USER_HEADER, position));
                } else {
                    EventBus.getDefault()
                            .post(new Event(EventType.HIDE_USER_HEADER, position));
                }
            }
        });
        return view;
    }

    @Override
    public void updateBlock(Block<DisplayItem> block) {
        // Ignored for a null block or an inactive fragment; otherwise the existing adapter is
        // reused, so createAdapter must already have set one.
        if (block == null || !isActive()) {
            return;
        }
        String rootTab = getActivity().getIntent().getStringExtra("rootTab");
        String rootTabCode = getActivity().getIntent().getStringExtra("rootTabCode");

        BlockAdapter adapter = (BlockAdapter) getAdapter();

        this.block = block;
        adapter.setBlock(block);
        adapter.setTabInfo(adapter.block.title, rootTab,rootTabCode);

        // The grid is asked to lay out again so the new block's rows are measured.
        if (getVerticalGridView() != null) getVerticalGridView().requestLayout();

        // Without meta, the previous more value is kept.
        if (block.meta != null) {
            more = block.meta.more();
        }
    }

    private void loadMore() {
        fetchMore(more);
    }
}
