package com.fenrerex.tvhome.ads.detailpagead;

import androidx.fragment.app.FragmentActivity;

/**
 * The detail page's ad block.
 */
public class DetailPageAdBlock {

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
