package com.fenrerex.tvhome.business.user;

import com.fenrerex.tvhome.app.UserHeaderPageActivity;
import com.fenrerex.tvhome.event.Event;

/**
 * The single purchases page; its header shows while the page's first row is selected.
 */
public class UserSingleBoughtActivity extends UserHeaderPageActivity {

    @Override
    protected String getFeedUrl() {
        return "feed/v1/page?id=single_bought";
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
