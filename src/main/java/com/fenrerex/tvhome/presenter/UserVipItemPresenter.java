package com.fenrerex.tvhome.presenter;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.pool.VipFlagsProvider;

/**
 * The user's VIP tile: says whether any membership is active. It reads the memberships again when
 * the user header shows.
 */
public class UserVipItemPresenter extends UserStateItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return context.getString(new VipFlagsProvider().getVipFlags().containsValue(Boolean.TRUE)
                ? R.string.vip_active : R.string.vip_inactive);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
