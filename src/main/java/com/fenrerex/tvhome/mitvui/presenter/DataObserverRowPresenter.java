package com.fenrerex.tvhome.mitvui.presenter;

import android.view.View;

import com.fenrerex.tvhome.presenter.DisplayItemSelector;

/**
 * Row presenter whose rows hold items: it carries the selector that picks each item's presenter
 * and a listener told of item binding.
 */
public abstract class DataObserverRowPresenter extends RowPresenter {

    protected DisplayItemSelector presenterSelector;
    protected ItemBasePresenter.ItemEventListener itemEventListener;

    public static class DataObserverViewHolder extends RowPresenter.ViewHolder {
        public DataObserverViewHolder(View view) {
            super(view);
        }
    }

    public void setPresenterSelector(DisplayItemSelector presenterSelector) {
        this.presenterSelector = presenterSelector;
    }

    public void setItemEventListener(ItemBasePresenter.ItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }
}
