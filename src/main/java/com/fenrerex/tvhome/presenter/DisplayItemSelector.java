/*
 * Maps each item to the presenter that draws it, reading the name entry of a DisplayItem's
 * ui_type. The presenters are made once in the constructor and reused for every item, and the same
 * instances fill the list handed to view pools. That list puts the plain tile first, then the
 * named presenters in the order they are registered. The tile is the fallback for blocks,
 * non-DisplayItem objects and names with no match.
 */
package com.fenrerex.tvhome.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.fenrerex.tvhome.business.user.UserBoughtCoursePresenter;
import com.fenrerex.tvhome.business.userbenifit.GameHistoryItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.NewKtvVIPItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.QQMusicVipItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.UserInfoItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.VIPItemPresenter;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks an item's presenter by its ui_type name; items of a uniform block, and unknown names, get
 * the plain tile.
 */
public class DisplayItemSelector extends PresenterSelector {

    /**
     * Fallback presenter, kept at index 0 of mapper.
     */
    private final DisplayItemPresenter tile = new DisplayItemPresenter();
    /**
     * LinkedHashMap keeps insertion order, so mapper gets the named presenters in exactly the
     * order of the put calls.
     */
    private final Map<String, Presenter> presenters = new LinkedHashMap<>();
    /**
     * Index order of this list is the view-type order that getPresenters and pool filling rely on.
     */
    private final ArrayList<Presenter> mapper = new ArrayList<>();

    public DisplayItemSelector() {
        presenters.put("user_info", new UserInfoItemPresenter());
        presenters.put("vip", new VIPItemPresenter());
        presenters.put("user_vip", new UserVipItemPresenter());
        presenters.put("user_vip_pw3", new UserVipItemPw3Presenter());
        presenters.put("qqmusic_vip", new QQMusicVipItemPresenter());
        presenters.put("ktv_vip", new NewKtvVIPItemPresenter());
        presenters.put("game_history", new GameHistoryItemPresenter());
        presenters.put("bought_course", new UserBoughtCoursePresenter());
        presenters.put("inline_ad", new InlineAdPresenter());
        mapper.add(tile);
        mapper.addAll(presenters.values());
    }

    @Override
    public Presenter getPresenter(Object item) {
        // A Block, any non-DisplayItem, or a DisplayItem without ui_type all take the tile before
        // any lookup.
        if (item instanceof Block || !(item instanceof DisplayItem) || ((DisplayItem) item).ui_type == null) {
            return tile;
        }
        // A name of "vip" gives VIPItemPresenter, while "banner" or a missing name finds no entry
        // and falls back to the tile.
        Presenter presenter = presenters.get(((DisplayItem) item).ui_type.get("name"));
        return presenter != null ? presenter : tile;
    }

    @Override
    public Presenter[] getPresenters() {
        return mapper.toArray(new Presenter[0]);
    }

    /** All presenters, in view-type order. */
    public ArrayList<Presenter> getPresenterMapper() {
        // Returns the field itself rather than a copy, so a caller changing it changes what
        // getPresenters reports.
        return mapper;
    }

    /** The same list, for filling view pools. */
    public ArrayList<Presenter> getPresenterSelector() {
        return mapper;
    }
}
