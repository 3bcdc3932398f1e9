package com.fenrerex.tvhome.ads.detailpagead;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.presenter.BlockRowPresenter;

/**
 * The detail page's ad row: it folds away once its ad has finished, failed or been closed.
 */
public class DetailPageAdBlock extends BlockRowPresenter {

    public DetailPageAdBlock() {
        super(false);
    }

    @Override
    protected boolean isSubscriber() {
        return true;
    }

    public void onEvent(DetailAdEvent.DetailAdTimedEvent event) {
        boolean over = event.type == AdEventType.VIDEO_FINISH || event.type == AdEventType.VIDEO_FAILED
                || event.type == AdEventType.VIDEO_CLOSE;
        for (ViewHolder holder : boundRows) {
            holder.view.setVisibility(over ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Plays the ad of the JSON full screen; its events carry the block's position.
     */
    public static DetailAdFullScreenFra showFullScreenAd(FragmentActivity activity, String adJson, int position) {
        DetailAdFullScreenFra fra = DetailAdFullScreenFra.newInstance(adJson);
        fra.setPosition(position);
        fra.show(activity.getSupportFragmentManager(), "detail_ad");
        return fra;
    }
}
