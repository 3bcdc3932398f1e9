package com.fenrerex.tvhome.business.user;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.presenter.UserStateItemPresenter;

/**
 * A bought course's tile: says when the course has expired, checked again when the user header
 * shows.
 */
public class UserBoughtCoursePresenter extends UserStateItemPresenter {

    @Override
    protected CharSequence subTitle(Context context, DisplayItem item) {
        if (item.due_time > 0 && item.due_time * 1000 < System.currentTimeMillis()) {
            return context.getString(R.string.course_expired);
        }
        return item.sub_title;
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }
}
