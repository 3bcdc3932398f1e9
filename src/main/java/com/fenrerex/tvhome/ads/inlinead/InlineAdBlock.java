package com.fenrerex.tvhome.ads.inlinead;

import androidx.fragment.app.FragmentActivity;

/**
 * The home page's inline ad block.
 */
public class InlineAdBlock {

    /**
     * Plays the inline ad of the JSON full screen.
     */
    public static InlineAdFragment showFullScreenAd(FragmentActivity activity, String adJson) {
        InlineAdFragment fragment = InlineAdFragment.instance(adJson);
        fragment.show(activity.getSupportFragmentManager(), "inline_ad");
        return fragment;
    }
}
