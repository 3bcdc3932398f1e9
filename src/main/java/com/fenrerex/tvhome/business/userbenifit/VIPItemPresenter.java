package com.fenrerex.tvhome.business.userbenifit;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.DisplayItemPresenter;

/**
 * The TV VIP membership tile: active or not, read again when the user header shows.
 */
public class VIPItemPresenter extends DisplayItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return context.getString(Boolean.TRUE.equals(UserBenefitManager.getInstance().isMitvVip())
                ? R.string.vip_active : R.string.vip_inactive);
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
