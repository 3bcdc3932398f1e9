package com.fenrerex.tvhome.business.userbenifit;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.DisplayItemPresenter;

/**
 * The user's account tile: signed in or not, read again when the user header shows.
 */
public class UserInfoItemPresenter extends DisplayItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return context.getString(UserSession.getInstance().hasAccount()
                ? R.string.user_signed_in : R.string.user_signed_out);
    }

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
