/*
 * Shows a corner image ad whose image and landing addresses come from the bound media's extras.
 * Call order matters: bind comes first, since setListener fires onAdTrigger only when an image
 * address is already held. After that, show loads the image and reveals the view, which starts
 * hidden. canOpen guards open, which casts the context to Activity. release hides the view and
 * drops the image but keeps both addresses, so a later show reloads the same ad.
 */
package com.fenrerex.videoplayer.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrerex.tvhome.image.ImageLoader;
import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.model.OnlineUri;

/**
 * A corner ad shown over a paused video: the image and landing page the media's extras name
 * ("floating_ad_image", "floating_ad_url"). It triggers once bound to a media that has one.
 */
public class FloatingAdView extends FrameLayout {

    public interface AdEventListener {
        void onAdTrigger();

        void onAdMessage(String message);
    }

    private final ImageView mImage;
    private String mImageUrl;
    private String mLandingUrl;
    private AdEventListener mListener;
    private ScreenMode mScreenMode;

    public FloatingAdView(Context context) {
        super(context);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END | android.view.Gravity.BOTTOM));
        setVisibility(GONE);
    }

    /**
     * Each call replaces both addresses. A missing key leaves that address null, which canOpen and
     * setListener treat as no ad.
     */
    public void bind(OnlineUri uri, String rootTabCode) {
        mImageUrl = uri.getExtra().get("floating_ad_image");
        mLandingUrl = uri.getExtra().get("floating_ad_url");
    }

    /**
     * A listener hears the trigger at once when the bound media has an ad.
     */
    public void setListener(AdEventListener listener) {
        mListener = listener;
        if (mListener != null && !TextUtils.isEmpty(mImageUrl)) {
            mListener.onAdTrigger();
        }
    }

    public void setScreenMode(ScreenMode screenMode) {
        mScreenMode = screenMode;
    }

    public void show() {
        ImageLoader.getInstance().load(mImage, mImageUrl, false);
        setVisibility(VISIBLE);
    }

    /**
     * Passing false does nothing, so focus is never cleared here.
     */
    public void setFocus(boolean focus) {
        if (focus) {
            mImage.setFocusable(true);
            mImage.requestFocus();
        }
    }

    public boolean canOpen() {
        return !TextUtils.isEmpty(mLandingUrl) && getContext() instanceof Activity;
    }

    /**
     * Throws ClassCastException when the context is not an Activity, so check canOpen first.
     */
    public void open() {
        AdLandingPageUtils.open((Activity) getContext(), mLandingUrl);
    }

    public void release() {
        setVisibility(GONE);
        mImage.setImageDrawable(null);
    }
}
