package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * A column of page headers (headersGridView, between topView and bottomView); it shows while the
 * page's user header shows and hides with it.
 */
public class HeadersFragment extends Fragment {

    protected PresenterSelector presenterSelector;
    protected VerticalGridView headersGridView;
    protected View topView;
    protected View bottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        headersGridView = new VerticalGridView(inflater.getContext());
        topView = new View(inflater.getContext());
        bottomView = new View(inflater.getContext());
        root.addView(topView);
        root.addView(headersGridView);
        root.addView(bottomView);
        return root;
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

    public void setHeadersVisible(boolean visible) {
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onEvent(Event event) {
        if (event.type == EventType.SHOW_USER_HEADER || event.type == EventType.HIDE_USER_HEADER) {
            setHeadersVisible(event.type == EventType.SHOW_USER_HEADER);
        }
    }
}
