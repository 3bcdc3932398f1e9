package com.fenrerex.tvhome.business.userbenifit;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.UserStateItemPresenter;

/**
 * The user's account tile: signed in or not, read again when the user header shows.
 */
public class UserInfoItemPresenter extends UserStateItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return context.getString(UserSession.getInstance().hasAccount()
                ? R.string.user_signed_in : R.string.user_signed_out);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
