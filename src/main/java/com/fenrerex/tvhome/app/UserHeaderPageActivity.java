package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.View;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * A user centre page whose header shows while the page's first row is selected. Each subclass
 * declares its own onEvent (the EventBus index looks the handler up on the class).
 */
public abstract class UserHeaderPageActivity extends UserCenterActivity {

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
