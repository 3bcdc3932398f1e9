package com.fenrerex.tvhome.presenter;

import com.fenrerex.tvhome.event.Event;

/**
 * The VIP tile in its wide (three-poster) form.
 */
public class UserVipItemPw3Presenter extends UserVipItemPresenter {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
