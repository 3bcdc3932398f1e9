package com.fenrerex.tvhome.business.userbenifit;

import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.presenter.UserStateItemPresenter;

/**
 * The music VIP tile; the music service's own text, shown again when the user header shows.
 */
public class QQMusicVipItemPresenter extends UserStateItemPresenter {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
