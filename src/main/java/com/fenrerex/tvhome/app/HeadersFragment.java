/*
 * Shows a column of header items in a VerticalGridView, bound from an ObjectAdapter with the
 * presenterSelector a subclass sets. setAdapter may be called before or after the view exists:
 * updateAdapter binds only when both the grid and the adapter are present, so whichever arrives
 * second does the binding. While started, the fragment listens on the default EventBus and shows
 * or hides its whole view on SHOW_USER_HEADER and HIDE_USER_HEADER.
 */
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
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * A column of page headers (headersGridView, between topView and bottomView; subclasses choose
 * the presenters); it shows while the page's user header shows and hides with it.
 */
public class HeadersFragment extends Fragment {

    /**
     * Read only when updateAdapter binds, so it must be set before that happens; a change made
     * afterwards shows only after the next setAdapter.
     */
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

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are missed, so the view keeps the visibility
        // it had when it stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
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
            // Each call builds a new ItemBridgeAdapter, replacing the grid's previous one.
            headersGridView.setAdapter(new ItemBridgeAdapter(adapter, presenterSelector));
        }
    }

    public void setHeadersVisible(boolean visible) {
        // Before the view exists, and after it is gone, the call has no effect.
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onEvent(Event event) {
        // Any other event type leaves the visibility unchanged.
        if (event.type == EventType.SHOW_USER_HEADER || event.type == EventType.HIDE_USER_HEADER) {
            setHeadersVisible(event.type == EventType.SHOW_USER_HEADER);
        }
    }
}
