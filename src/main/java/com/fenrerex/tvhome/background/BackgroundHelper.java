/*
 * Chooses and loads the home screen background for a focused item through BackgroundLoader, and
 * can fall back to colors taken from the focused image. updateBackground picks a source in a fixed
 * priority order. On the type 1 path, when no source applies, applyFallback schedules a shared
 * task that runs after 700 ms, extracts a Palette from the image view's bitmap and hands it to
 * PaletteBackgroundManager. The handler and task are static, so all instances share one queued
 * palette update.
 */
package com.fenrerex.tvhome.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.os.TraceCompat;
import androidx.palette.graphics.Palette;

import com.fenrerex.tvhome.business.usermode.UserModeManager;
import com.fenrerex.tvhome.home.tab.TabBackgroundManager;
import com.fenrerex.tvhome.mitvui.background.BackgroundLoader;
import com.fenrerex.tvhome.mitvui.background.CustomBackgroundConfig;
import com.fenrerex.tvhome.mitvui.background.PaletteBackgroundManager;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.view.item.DynamicBackgroundConfig;
import com.fenrerex.tvhome.view.item.listener.ItemFocusHandler;
import lib.common.device.PlatformInfo;

import java.lang.ref.WeakReference;

public class BackgroundHelper implements ItemFocusHandler.BackgroundUpdater {

    /**
     * Per instance: when false, the item's background images and the tab background are skipped,
     * leaving the cover, the custom background or the fallback.
     */
    private boolean backgroundAllowed = true;
    /**
     * Static, so the first constructor call that sees a low-end device or a disabled config turns
     * palette fallback off for every instance; nothing shown sets it back to true.
     */
    private static boolean enabled = true;

    /**
     * Created lazily on the main looper in applyFallback and shared by all instances, along with
     * the single reusable task.
     */
    private static Handler handler = null;
    private static BackgroundUpdateTask pendingTask = null;

    /**
     * Drops a queued palette update so a stale image cannot override a background chosen later;
     * does nothing before the first fallback has been scheduled.
     */
    private static void cancelPendingUpdate() {
        if (handler == null || pendingTask == null) {
            return;
        }
        handler.removeCallbacks(pendingTask);
    }

    public BackgroundHelper(Context context) {
        if (PlatformInfo.getInstance(context).isLowEndDevice() || !DynamicBackgroundConfig.isEnabled()) {
            enabled = false;
            this.backgroundAllowed = false;
        }
    }

    /**
     * When disabled, only the background type is set. An absent image, or a drawable that is
     * neither a BitmapDrawable nor a TransitionDrawable, clears the palette background and sets
     * the type instead of scheduling work.
     */
    private static void applyFallback(Context context, int type, ImageView imageView) {
        if (!enabled) {
            BackgroundLoader.setBackgroundType(context, type);
            return;
        }
        // Cancel before reposting so several focus changes within 700 ms leave only the last
        // request queued.
        cancelPendingUpdate();
        if (imageView == null || imageView.getDrawable() == null) {
            PaletteBackgroundManager.getInstance().clear();
            BackgroundLoader.setBackgroundType(context, type);
            return;
        }
        if (!(imageView.getDrawable() instanceof BitmapDrawable || imageView.getDrawable() instanceof TransitionDrawable)) {
            PaletteBackgroundManager.getInstance().clear();
            BackgroundLoader.setBackgroundType(context, type);
            return;
        }
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        if (pendingTask == null) {
            pendingTask = new BackgroundUpdateTask(type);
        }
        // derive the background from the shown image after a short delay
        pendingTask.bind(context, imageView);
        handler.postDelayed(pendingTask, 700L);
    }

    /**
     * Keeps weak references so the delayed post does not keep the view or its context alive; if
     * either is collected first, run returns without changing anything.
     */
    private static class BackgroundUpdateTask implements Runnable {

        private WeakReference<Context> contextRef;
        private WeakReference<ImageView> viewRef;
        private int backgroundType;

        private BackgroundUpdateTask(int type) {
            this.backgroundType = type;
        }

        private void bind(Context context, ImageView imageView) {
            contextRef = new WeakReference<>(context);
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            Bitmap bitmap;
            if (contextRef == null || viewRef == null) {
                return;
            }
            Context context = contextRef.get();
            ImageView imageView = viewRef.get();
            // The drawable is checked again because the image may have changed during the delay.
            if (context == null || imageView == null || imageView.getDrawable() == null) {
                return;
            }
            if (!(imageView.getDrawable() instanceof BitmapDrawable) && !(imageView.getDrawable() instanceof TransitionDrawable)) {
                return;
            }
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            } else if (!(imageView.getDrawable() instanceof TransitionDrawable)) {
                return;
            } else {
                // Layer 1 of a TransitionDrawable is the drawable being faded in, so the palette
                // follows the image the view is changing to.
                Drawable drawable = ((TransitionDrawable) imageView.getDrawable()).getDrawable(1);
                bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            TraceCompat.beginSection("Palette Background");
            // generate with a listener runs asynchronously, so the trace section covers only
            // starting it, and the palette is applied later in the callback.
            Palette.from(bitmap).generate(palette -> {
                if (palette != null) {
                    PaletteBackgroundManager.getInstance().applyPalette(context, this.backgroundType, palette);
                }
            });
            TraceCompat.endSection();
        }
    }


    @Override
    public void updateBackground(Context context, DisplayItem displayItem, int type, ImageView imageView) {
        try {
            // Type 1 priority: cover, then the custom background in user mode 0, then the item
            // background, then the palette fallback. A cover first switches the type to 2.
            if (type == 1) {
                if (displayItem != null && displayItem.images != null && displayItem.images.cover() != null && displayItem.images.cover().url != null) {
                    cancelPendingUpdate();
                    BackgroundLoader.setBackgroundType(context, 2);
                    BackgroundLoader.loadBackground(context, displayItem.images.cover().url, type, false);
                } else if (CustomBackgroundConfig.isEnabled() && UserModeManager.getInstance().getMode() == 0) {
                    cancelPendingUpdate();
                    BackgroundLoader.loadBackground(context, CustomBackgroundConfig.getUrl(), type, true);
                } else if (displayItem != null && displayItem.images != null && displayItem.images.background() != null && displayItem.images.background().url != null && this.backgroundAllowed) {
                    cancelPendingUpdate();
                    BackgroundLoader.loadBackground(context, displayItem.images.background().url, type, true);
                } else {
                    applyFallback(context, type, imageView);
                }
            } else {
                // These types never use the palette fallback, so any queued palette update is
                // cancelled up front.
                cancelPendingUpdate();
                // The tab name is the stat value under "tp", read only when title and stat are
                // both present; otherwise null goes to the lookup.
                String tabUpName = (displayItem == null || displayItem.title == null || displayItem.stat == null) ? null : displayItem.stat.get("tp");
                String tabBackgroundUrl = TabBackgroundManager.getInstance().getBackgroundUrl(tabUpName, false);
                // Priority: cover, tab background, active background, custom background in user
                // mode 0, plain background, then a full reset. The cover loads as type 1 after the
                // type is set to the requested one.
                if (displayItem != null && displayItem.images != null && displayItem.images.cover() != null && !TextUtils.isEmpty(displayItem.images.cover().url)) {
                    BackgroundLoader.setBackgroundType(context, type);
                    BackgroundLoader.loadBackground(context, displayItem.images.cover().url, 1, false);
                } else if (!TextUtils.isEmpty(tabBackgroundUrl) && this.backgroundAllowed) {
                    BackgroundLoader.loadBackground(context, tabBackgroundUrl, type, false);
                } else if (displayItem != null && displayItem.images != null && displayItem.images.background_active() != null && !TextUtils.isEmpty(displayItem.images.background_active().url) && this.backgroundAllowed) {
                    BackgroundLoader.loadBackground(context, displayItem.images.background_active().url, type, false);
                } else if (CustomBackgroundConfig.isEnabled() && UserModeManager.getInstance().getMode() == 0) {
                    BackgroundLoader.loadBackground(context, CustomBackgroundConfig.getUrl(), type, true);
                } else if (displayItem != null && displayItem.images != null && displayItem.images.background() != null && !TextUtils.isEmpty(displayItem.images.background().url) && this.backgroundAllowed) {
                    BackgroundLoader.loadBackground(context, displayItem.images.background().url, type, true);
                } else {
                    // Palette colors are cleared as well, so an earlier palette does not stay
                    // visible after the reset.
                    PaletteBackgroundManager.getInstance().clear();
                    BackgroundLoader.resetBackground(context);
                }
            }
        } catch (Exception ex) {
            // Failures are only logged at debug level and are not passed back to the caller.
            Log.d("BackgroundHelper", "update background error", ex);
        }
    }

}
