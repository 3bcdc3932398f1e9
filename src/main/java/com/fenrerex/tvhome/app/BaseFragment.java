package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base: once the view exists, initViews binds it, then onFragmentReady starts
 * the fragment's work.
 */
public class BaseFragment extends Fragment {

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
}
