package com.fenrerex.tvhome.business.edu;

import com.fenrerex.tvhome.app.UserHeaderPageActivity;
import com.fenrerex.tvhome.event.Event;

/**
 * The education page (courses and learning records); its header shows while the page's first row is selected.
 */
public class MyEducationActivity extends UserHeaderPageActivity {

    @Override
    protected String getFeedUrl() {
        return "feed/v1/page?id=my_education";
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
