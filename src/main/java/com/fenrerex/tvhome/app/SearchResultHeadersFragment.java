/*
 * Header list for search results: every item gets a fresh MainHeaderPresenter with the search
 * header layout. After view creation the grid gets search-specific left and top padding, and the
 * top and bottom views are hidden.
 */
package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.fenrerex.tvhome.DimenRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.tvhome.mitvui.view.BrowseFrameLayoutPro;
import com.fenrerex.tvhome.presenter.header.MainHeaderPresenter;

public class SearchResultHeadersFragment extends HeadersFragment {

    public SearchResultHeadersFragment() {
        presenterSelector = new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return new MainHeaderPresenter(LayoutRes.search_result_header);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Right and bottom padding are kept as they were.
        headersGridView.setPadding((int) getResources().getDimension(DimenRes.search_result_left_padding),
                (int) getResources().getDimension(DimenRes.search_result_top_padding), headersGridView.getPaddingRight(),
                headersGridView.getPaddingBottom());
        ((BrowseFrameLayoutPro) headersGridView.getParent()).setHandleFocus(false);
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void setHeadersVisible(boolean status) {
        // Intentionally does nothing.
    }
}
