/*
 * A single shared loader hands each image request to Glide, tied to the target view, with an
 * optional cross-fade.
 */
package com.fenrerex.tvhome.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Loads images into views (Glide).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param fade whether the image fades in
     */
    public void load(ImageView view, String url, boolean fade) {
        // Both paths load into the same view, so a new call replaces any request still pending for
        // it.
        if (fade) {
            Glide.with(view).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
        } else {
            Glide.with(view).load(url).into(view);
        }
    }
}
