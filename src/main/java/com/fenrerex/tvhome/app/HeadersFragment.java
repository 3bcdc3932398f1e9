package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;

import com.fenrerex.tvhome.R;

/**
 * A column of row headers between a top and a bottom view. Subclasses choose the presenters.
 */
public class HeadersFragment extends Fragment {

    protected PresenterSelector presenterSelector;
    protected VerticalGridView headersGridView;
    protected View topView;
    protected View bottomView;
    private ObjectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headers_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topView = view.findViewById(R.id.headers_top);
        bottomView = view.findViewById(R.id.headers_bottom);
        headersGridView = view.findViewById(R.id.headers_grid);
        updateAdapter();
    }

    /**
     * The rows whose headers are shown.
     */
    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        updateAdapter();
    }

    private void updateAdapter() {
        if (headersGridView != null && adapter != null) {
            headersGridView.setAdapter(new ItemBridgeAdapter(adapter, presenterSelector));
        }
    }

    public void setHeadersVisible(boolean visible) {
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
