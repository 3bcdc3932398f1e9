package com.fenrerex.tvhome.presenter;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

/**
 * A tile that shows the user's state: it binds its tiles again when the user header shows.
 * Each subclass declares its own onEvent (the EventBus index looks the handler up on the class).
 */
public class UserStateItemPresenter extends DisplayItemPresenter {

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
