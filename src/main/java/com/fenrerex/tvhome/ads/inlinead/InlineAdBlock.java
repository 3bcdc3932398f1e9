package com.fenrerex.tvhome.ads.inlinead;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.presenter.BlockRowPresenter;

/**
 * A row holding an inline ad: its items are hidden while the ad plays full screen.
 */
public class InlineAdBlock extends BlockRowPresenter {

    public InlineAdBlock() {
        super(false);
    }

    @Override
    protected boolean isSubscriber() {
        return true;
    }

    public void onEvent(InlineAdStateEvent event) {
        for (ViewHolder holder : boundRows) {
            holder.gridView.setVisibility(event.type == AdEventType.VIDEO_START ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Plays the inline ad of the JSON full screen.
     */
    public static InlineAdFragment showFullScreenAd(FragmentActivity activity, String adJson) {
        InlineAdFragment fragment = InlineAdFragment.instance(adJson);
        fragment.show(activity.getSupportFragmentManager(), "inline_ad");
        return fragment;
    }
}
