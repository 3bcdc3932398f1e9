package com.fenrerex.tvhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.fenrerex.tvhome.app.BaseDialogFragment;

/**
 * A dialog whose content is one layout: subclasses name it and bind its views in initViews.
 */
public abstract class BaseDialog extends BaseDialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }
}
