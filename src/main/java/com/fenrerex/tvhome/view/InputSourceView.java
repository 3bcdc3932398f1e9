/*
 * Shows the icon of the TV input that just became active and slides it in over the previous icon,
 * then reverts to the generic input icon five seconds later. While attached, and only when
 * TVSurfaceViewController.IS_V2 is set, it listens for source connections and for storage mounts.
 * Both of these feed showSource, as does the hide timer. showSource may run on any thread, but it
 * changes icons, animations and the hide task only inside a Runnable posted to the UI thread, so
 * currentIconRes is the one value read across threads.
 */
package com.fenrerex.tvhome.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrerex.tvhome.AnimRes;
import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.tvhome.tv.SurfaceViewHelper;
import com.fenrerex.tvhome.tv.TVSurfaceViewController;

import java.util.Timer;
import java.util.TimerTask;

import mitv.tv.SourceManager;

public class InputSourceView extends FrameLayout implements SourceManager.OnSourceChangeListener {

    /**
     * Two stacked icons: outIconView animates the old picture away while inIconView brings the new
     * one in.
     */
    ImageView inIconView, outIconView;
    Animation inAnimation, outAnimation;
    /**
     * Drawable currently shown in inIconView, 0 until the first swap; volatile because showSource
     * reads it off the UI thread.
     */
    volatile int currentIconRes = 0;
    /**
     * One Timer thread serves every hide task of this view; hideTask is the one still pending, if
     * any.
     */
    Timer hideTimer = new Timer();
    TimerTask hideTask = null;

    public InputSourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(inflate(getContext(), LayoutRes.input_source_view, null));
        inIconView = findViewById(IdRes.icon_in);
        outIconView = findViewById(IdRes.icon_out);
        inIconView.setImageResource(DrawableRes.icon_input_source);
        outIconView.setImageResource(DrawableRes.icon_usb_source);
        inAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.right_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.left_out);
        // The outgoing icon is hidden once its animation ends, so only inIconView stays visible
        // between swaps.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                outIconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outIconView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Maps a source code to its icon: -1 gives the generic input icon, several codes share one
     * icon (1 and 28 both give the TV icon), and any unlisted code gives -1.
     */
    private int iconForSource(int source) {
        switch (source) {
            case -1:
                return DrawableRes.icon_input_source;
            case 0:
                return DrawableRes.icon_vga_source;
            case 1:
            case 28:
                return DrawableRes.icon_tv_source;
            case 2:
            case 3:
            case 11:
            case 16:
                return DrawableRes.icon_av_source;
            case 10:
                return DrawableRes.icon_usb_source;
            case 23:
            case 24:
            case 25:
            case 26:
                return DrawableRes.icon_hdmi_source;
            default:
                return -1;
        }
    }

    public void showSource(int source) {
        // On hardware without IS_V2 every call returns here and the icons stay as the constructor
        // set them.
        if (!TVSurfaceViewController.IS_V2) {
            return;
        }
        final int iconRes = iconForSource(source);
        if (currentIconRes != iconRes) {
            // The comparison runs on the caller's thread, which may be the Timer thread, but the
            // swap itself is posted to the UI thread, where it is made again: a swap posted
            // earlier may have shown this icon by then.
            post(new Runnable() {
                @Override
                public void run() {
                    if (currentIconRes == iconRes) {
                        return;
                    }
                    // The current icon moves to the outgoing view before currentIconRes takes the
                    // new value, so both animations start from the right pictures.
                    outIconView.setImageResource(currentIconRes);
                    inIconView.setImageResource(currentIconRes = iconRes);
                    outIconView.startAnimation(outAnimation);
                    inIconView.startAnimation(inAnimation);
                    // A new swap cancels any pending revert, so the five seconds restart from this
                    // swap.
                    if (hideTask != null) {
                        hideTask.cancel();
                    }
                    // Reverting to the generic icon schedules nothing, which ends the cycle: a USB
                    // mount shows the USB icon, 5000 ms later showSource(-1) swaps in the generic
                    // icon, and no further task is scheduled.
                    if (iconRes != DrawableRes.icon_input_source) {
                        hideTask = new TimerTask() {
                            @Override
                            public void run() {
                                showSource(-1);
                            }
                        };
                        // Fires once after 5000 ms, so the timer holds the view no longer.
                        hideTimer.schedule(hideTask, 5000);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener and receiver are registered here and released in onDetachedFromWindow under the
        // same IS_V2 check, so each registration has its matching removal.
        if (TVSurfaceViewController.IS_V2) {
            SurfaceViewHelper.addSourceChangeListener(this);
            IntentFilter mediaIntentFilter = new IntentFilter();
            mediaIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media-mount broadcasts carry a file: data URI, so without this scheme the filter
            // would match none of them.
            mediaIntentFilter.addDataScheme("file");
            getContext().registerReceiver(mediaMountedReceiver, mediaIntentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (TVSurfaceViewController.IS_V2) {
            SurfaceViewHelper.removeSourceChangeListener(this);
            getContext().unregisterReceiver(mediaMountedReceiver);
        }
    }

    @Override
    public boolean onSourceConnected(int source) {
        showSource(source);
        // Only connection events change the icon; this and every other listener callback here
        // return false.
        return false;
    }

    @Override
    public boolean onSourceRemoved(int source) {
        return false;
    }

    @Override
    public boolean onCurrentSourceChanged(int source) {
        return false;
    }

    @Override
    public boolean onSourceSignalStable(int source, boolean stable) {
        return false;
    }

    @Override
    public boolean onFirstFrameStable(int source, boolean stable) {
        return false;
    }

    BroadcastReceiver mediaMountedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver runs on the main thread; posting defers the swap until the current
            // message has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    // 10 is the USB source
                    showSource(10);
                }
            });
        }
    };
}
