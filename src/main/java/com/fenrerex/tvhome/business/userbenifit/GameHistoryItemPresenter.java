package com.fenrerex.tvhome.business.userbenifit;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.presenter.DisplayItemPresenter;

/**
 * The game history tile; its text is shown again when the user header shows.
 */
public class GameHistoryItemPresenter extends DisplayItemPresenter {

    @Override
    protected boolean isSubscriber() {
        return true;
    }

    public void onEvent(Event event) {
        if (event.type == EventType.SHOW_USER_HEADER) {
            refresh();
        }
    }
}
