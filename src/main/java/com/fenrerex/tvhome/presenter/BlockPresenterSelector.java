/*
 * Maps each block's ui_type name to the row presenter that draws it and falls back to a plain
 * horizontal row for anything else. All row presenters share one DisplayItemSelector, so the items
 * inside any block are drawn the same way.
 */
package com.fenrerex.tvhome.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.fenrerex.tvhome.ads.detailpagead.DetailPageAdBlock;
import com.fenrerex.tvhome.ads.inlinead.InlineAdBlock;
import com.fenrerex.tvhome.mitvui.presenter.DataObserverRowPresenter;
import com.fenrerex.tvhome.model.DisplayItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks the row presenter of each block of a page by the block's ui_type name; a plain block is a
 * horizontal row, "block_grid" a grid of several rows.
 */
public class BlockPresenterSelector extends PresenterSelector {

    /**
     * Keyed by the ui_type "name" value; insertion order sets the order the loop below visits
     * them.
     */
    private final Map<String, DataObserverRowPresenter> presenters = new LinkedHashMap<>();
    /**
     * The fallback presenter; it is not in the map, so its item selector is set separately.
     */
    private final BlockRowPresenter row = new BlockRowPresenter(false);

    public BlockPresenterSelector(Context context) {
        presenters.put("block_grid", new BlockRowPresenter(true));
        presenters.put("block_user_info", new MineUserInfoBlockPresenter());
        presenters.put("block_user_info_input", new MineUserInfoWithInputBlockPresenter());
        presenters.put("block_first_row_ad", new BlockFirstRowWithAd());
        presenters.put("block_inline_ad", new InlineAdBlock());
        presenters.put("block_detail_ad", new DetailPageAdBlock());
        // One selector for every row presenter, so the fallback and all mapped presenters pick
        // item presenters alike.
        DisplayItemSelector items = new DisplayItemSelector();
        row.setPresenterSelector(items);
        for (DataObserverRowPresenter presenter : presenters.values()) {
            presenter.setPresenterSelector(items);
        }
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Anything that is not a DisplayItem, or a block without ui_type, gets the plain row.
        if (!(item instanceof DisplayItem) || ((DisplayItem) item).ui_type == null) {
            return row;
        }
        // An unknown or missing name, say "block_foo", finds nothing and falls back to the plain
        // row.
        Presenter presenter = presenters.get(((DisplayItem) item).ui_type.get("name"));
        return presenter != null ? presenter : row;
    }
}
