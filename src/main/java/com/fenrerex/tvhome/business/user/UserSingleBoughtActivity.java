package com.fenrerex.tvhome.business.user;

import android.os.Bundle;
import android.view.View;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.app.UserCenterActivity;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * The single purchases page; its header shows while the page's first row is selected.
 */
public class UserSingleBoughtActivity extends UserCenterActivity {

    @Override
    protected String getFeedUrl() {
        return "feed/v1/page?id=single_bought";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(Event event) {
        if (event.type == EventType.SHOW_USER_HEADER || event.type == EventType.HIDE_USER_HEADER) {
            findViewById(R.id.page_header).setVisibility(
                    event.type == EventType.SHOW_USER_HEADER ? View.VISIBLE : View.GONE);
        }
    }
}
