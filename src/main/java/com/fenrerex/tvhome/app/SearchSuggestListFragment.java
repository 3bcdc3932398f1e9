package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.model.media.Media;
import com.fenrerex.tvhome.view.SearchResultItem;

import java.util.List;

/**
 * The suggestion list of the search screen: one result row per suggestion, in order.
 */
public class SearchSuggestListFragment extends Fragment {

    /**
     * Set by the search container while focus is in this list.
     */
    public boolean listFocused;

    private ViewGroup list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_suggest, container, false);
        list = view.findViewById(IdRes.list);
        return view;
    }

    public void setSuggestions(List<Media> suggestions) {
        list.removeAllViews();
        for (Media media : suggestions) {
            SearchResultItem item = (SearchResultItem) getLayoutInflater().inflate(R.layout.search_result_item, list, false);
            list.addView(item);
            item.bindMedia(media, true);
        }
    }
}
