package com.fenrerex.tvhome.presenter;

import com.fenrerex.tvhome.event.Event;

/**
 * The user-info block of pages that also offer input sources; its header behaves the same.
 */
public class MineUserInfoWithInputBlockPresenter extends MineUserInfoBlockPresenter {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
