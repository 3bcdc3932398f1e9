package com.fenrerex.tvhome.mitvui.background;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The home background: the picture last chosen and its type, loaded into the activity's window.
 */
public class BackgroundLoader {

    private static String url;
    private static int type;

    public static String getUrl() {
        return url;
    }

    public static int getType() {
        return type;
    }

    public static void setBackgroundType(Context context, int backgroundType) {
        type = backgroundType;
    }

    /**
     * @param fade cross-fade from the picture shown before
     */
    public static void loadBackground(Context context, String backgroundUrl, int backgroundType, boolean fade) {
        url = backgroundUrl;
        type = backgroundType;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            Glide.with(activity).load(backgroundUrl)
                    .transition(fade ? DrawableTransitionOptions.withCrossFade() : new DrawableTransitionOptions())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            activity.getWindow().setBackgroundDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Back to the theme's background.
     */
    public static void resetBackground(Context context) {
        url = null;
        type = 0;
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setBackgroundDrawable(null);
        }
    }
}
