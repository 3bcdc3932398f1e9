package com.fenrerex.tvhome.presenter;

import android.view.View;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

/**
 * The user-info block at the top of the user centre; its header shows while the page's first row
 * is selected.
 */
public class MineUserInfoBlockPresenter extends BlockRowPresenter {

    public MineUserInfoBlockPresenter() {
        super(false);
    }

    @Override
    protected boolean isSubscriber() {
        return true;
    }

    public void onEvent(Event event) {
        if (event.type != EventType.SHOW_USER_HEADER && event.type != EventType.HIDE_USER_HEADER) {
            return;
        }
        for (ViewHolder holder : boundRows) {
            holder.view.findViewById(R.id.block_title).setVisibility(
                    event.type == EventType.SHOW_USER_HEADER ? View.VISIBLE : View.GONE);
        }
    }
}
