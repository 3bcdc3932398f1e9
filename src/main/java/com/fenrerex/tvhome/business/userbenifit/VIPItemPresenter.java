package com.fenrerex.tvhome.business.userbenifit;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.UserStateItemPresenter;

/**
 * The TV VIP membership tile: active or not, read again when the user header shows.
 */
public class VIPItemPresenter extends UserStateItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        return context.getString(Boolean.TRUE.equals(UserBenefitManager.getInstance().isMitvVip())
                ? R.string.vip_active : R.string.vip_inactive);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
