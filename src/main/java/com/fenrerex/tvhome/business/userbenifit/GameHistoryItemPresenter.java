package com.fenrerex.tvhome.business.userbenifit;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.presenter.UserStateItemPresenter;

/**
 * The game history tile; its text is shown again when the user header shows.
 */
public class GameHistoryItemPresenter extends UserStateItemPresenter {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
