package com.fenrerex.tvhome.business.userbenifit;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.presenter.DisplayItemPresenter;

/**
 * The music VIP tile; the music service's own text, shown again when the user header shows.
 */
public class QQMusicVipItemPresenter extends DisplayItemPresenter {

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
