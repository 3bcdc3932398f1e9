/*
 * Feeds DisplayItems built from JSON into BackgroundHelper and reads the chosen background from
 * the loader's static state. Each item names "movies" as its tab. This lets a tab background set
 * on TabBackgroundManager apply before the item's own images and the custom URL saved in shared
 * preferences. With no pictures and type 1, the helper instead takes colours from the image on
 * screen, found through the palette manager after a delay.
 */
package com.fenrerex.tvhome.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrerex.tvhome.mitvui.background.BackgroundLoader;
import com.fenrerex.tvhome.mitvui.background.PaletteBackgroundManager;
import com.fenrerex.tvhome.home.tab.TabBackgroundManager;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.util.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One helper per test instance.
     */
    private final BackgroundHelper helper = new BackgroundHelper(app);

    /**
     * Builds an item whose "stat.tp" is "movies", the tab key used by the tab-background checks,
     * with the given images object.
     */
    private static DisplayItem item(String images) {
        return GsonProvider.getGson().fromJson("{\"title\":\"t\",\"stat\":{\"tp\":\"movies\"},\"images\":{" + images + "}}",
                DisplayItem.class);
    }

    /**
     * Passes no image view, so only URL-based choices can apply.
     */
    private void focus(DisplayItem item, int type) {
        helper.updateBackground(app, item, type, null);
    }

    /** The focused item's cover becomes the home background. */
    @Test
    public void focusedItemsCoverBecomesTheBackground() {
        focus(item("\"cover\":{\"url\":\"http://img/cover\"}"), 2);
        assertEquals("http://img/cover", BackgroundLoader.getUrl());
        assertEquals(2, BackgroundLoader.getType());
        // A type-1 focus changes the URL but leaves the recorded type at 2.
        focus(item("\"cover\":{\"url\":\"http://img/cover1\"}"), 1);
        assertEquals("http://img/cover1", BackgroundLoader.getUrl());
        assertEquals(2, BackgroundLoader.getType());
    }

    /** Background choice: tab, active, custom, item background, then reset. */
    @Test
    public void backgroundsAreTriedInOrder() {
        String all = "\"background\":{\"url\":\"http://img/bg\"},\"background_active\":{\"url\":\"http://img/active\"}";
        // A tab background for "movies" wins over both images on the item.
        TabBackgroundManager.getInstance().setBackgroundUrl("movies", false, "http://img/tab");
        focus(item(all), 3);
        assertEquals("http://img/tab", BackgroundLoader.getUrl());
        TabBackgroundManager.getInstance().setBackgroundUrl("movies", false, null);
        focus(item(all), 3);
        assertEquals("http://img/active", BackgroundLoader.getUrl());
        // The custom URL is read from the "background" preferences; commit writes it before the
        // next focus is handled.
        app.getSharedPreferences("background", 0).edit().putString("custom_url", "http://img/custom").commit();
        focus(item("\"background\":{\"url\":\"http://img/bg\"}"), 3);
        assertEquals("http://img/custom", BackgroundLoader.getUrl());
        app.getSharedPreferences("background", 0).edit().clear().commit();
        // With the preferences cleared and type 1, the item's plain background image is used.
        focus(item("\"background\":{\"url\":\"http://img/bg\"}"), 1);
        assertEquals("http://img/bg", BackgroundLoader.getUrl());
        // An item with no images at type 3 resets the background to no URL.
        focus(item(""), 3);
        assertNull(BackgroundLoader.getUrl());
    }

    /** Background choice: type 1 without pictures takes the shown image's colours after the delay. */
    @Test
    public void withoutPicturesTypeOneTakesTheShownImagesColours() throws InterruptedException {
        // A solid colour bitmap, so the palette has a colour to find.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 60, 120));
        ImageView view = new ImageView(app);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), bitmap));
        // Cleared first, so a colour of 0 means no colour has been worked out yet.
        PaletteBackgroundManager.getInstance().clear();
        helper.updateBackground(app, item(""), 1, view);
        // Runs the main looper's clock past the helper's delay before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Polls up to 200 times, 10 ms apart, idling the looper so the palette result posted back
        // is delivered.
        for (int i = 0; i < 200 && PaletteBackgroundManager.getInstance().getColor() == 0; i++) {
            Thread.sleep(10); // the palette is worked out off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(0, PaletteBackgroundManager.getInstance().getColor());
        assertEquals(1, BackgroundLoader.getType());
    }
}
