package com.fenrerex.tvhome.presenter.header;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

/**
 * A header of the header column: the row's header name in the given layout, whose root is a
 * TextView.
 */
public class MainHeaderPresenter extends Presenter {

    private final int layout;

    public MainHeaderPresenter(int layout) {
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(((Row) item).getHeaderItem().getName());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((TextView) viewHolder.view).setText(null);
    }
}
