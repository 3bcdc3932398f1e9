package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the view comes from getLayoutResourceId() (or the subclass's own
 * onCreateView); initViews and onFragmentReady follow once it exists.
 */
public class BaseFragment extends Fragment {

    /**
     * 0: no layout (the subclass makes its view, or has none).
     */
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResourceId();
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onFragmentReady();
    }

    protected void initViews(View view) {
    }

    protected void onFragmentReady() {
    }

    /**
     * Added to a living activity and not on its way out.
     */
    public boolean isActive() {
        return isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }
}
