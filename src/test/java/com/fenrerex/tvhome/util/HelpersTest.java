/*
 * Exercises one small utility per test: intent binding, package name mapping, path joining and
 * search URL matching, QR and rounded bitmaps, dp conversion, a centred image span, fragment
 * replacement, and object pools from the project and from Glide. Native graphics mode makes
 * bitmaps hold real pixels for the drawing checks. The hdpi qualifier fixes the density at 1.5.
 */
package com.fenrerex.tvhome.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.fenrerex.tvhome.util.pool.FactoryPools;
import com.fenrerex.tvhome.util.pool.StateVerifier;
import com.fenrerex.tvhome.widget.CenteredImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "hdpi")
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listedActionIsBoundToOwnPackageOthersUntouched() {
        // Only an action on the registry's list gets the app's own package set, and
        // bindIntentToPackage returns whether it set one; an unlisted action keeps a null package.
        Intent listed = new Intent("com.fenrerex.intent.action.VOUCHER_PAGE");
        assertTrue(IntentActionRegistry.bindIntentToPackage(context, listed));
        assertEquals("com.fenrerex.tvhome", listed.getPackage());
        Intent other = new Intent("some.other.ACTION");
        assertFalse(IntentActionRegistry.bindIntentToPackage(context, other));
        assertNull(other.getPackage());
    }

    @Test
    public void packageNamesFoldAndOwnPackageIsKnown() {
        assertTrue(PackageNameUtils.isKnownShopPackage("com.fenrerex.tvhome"));
        // The ".pub" variant is not a known package, yet mapToCanonicalPackage maps the own
        // package onto it and returns any other name as given.
        assertFalse(PackageNameUtils.isKnownShopPackage("com.fenrerex.tvhome.pub"));
        assertEquals("com.fenrerex.tvhome.pub", PackageNameUtils.mapToCanonicalPackage("com.fenrerex.tvhome"));
        assertEquals("x.y", PackageNameUtils.mapToCanonicalPackage("x.y"));
        assertTrue(PackageNameUtils.isTvHomePackage(context));
    }

    @Test
    public void pathsAndSearchUrls() {
        // The literal string "null" as the first part counts as absent, leaving "b/". Each result
        // here ends in a single slash, and the slash already on "a/" is not doubled.
        assertEquals("b/", PathUtils.joinPath("null", "b"));
        assertEquals("a/b/", PathUtils.joinPath("a/", "b"));
        assertEquals("a/", PathUtils.joinPath("a/", ""));
        assertTrue(SearchUrlUtils.isSearchUrl("http://h/tv/lean/v/search?q=1"));
        assertFalse(SearchUrlUtils.isSearchUrl("http://h/tv/lean/v/detail"));
    }

    @Test
    public void qrCodeHasDarkAndLightModules() {
        Bitmap qr = QrCodeGenerator.generateQrCode("http://example.com/login?id=42", 120);
        assertNotNull(qr);
        assertEquals(120, qr.getWidth());
        // The top-left pixel is white, and row 20 must cross more than 10 black pixels, so the
        // code is drawn across the width.
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        int dark = 0;
        for (int x = 0; x < 120; x++) {
            if (qr.getPixel(x, 20) == Color.BLACK) {
                dark++;
            }
        }
        assertTrue(dark > 10);
    }

    @Test
    public void roundedCornersAreTransparent() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565);
        source.eraseColor(Color.RED);
        Bitmap rounded = RoundedBitmaps.instance.toRoundedCorners(source, 10);
        // With radius 10 on a 40 by 40 bitmap, the corner pixel is fully transparent while the
        // centre keeps the source red.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
    }

    @Test
    public void dpToPxUsesTheDisplayDensity() {
        // 3 dp at density 1.5 is 4.5, which comes out as 5, so the half rounds up.
        assertEquals(5, DensityUtils.dpToPx(3));
        assertEquals(1.5f, DisplayInfo.INSTANCE.getDisplayMetrics().density, 0f);
    }

    @Test
    public void centeredImageSpanDrawsOnTheTextMiddle() {
        ColorDrawable drawable = new ColorDrawable(Color.BLUE);
        drawable.setBounds(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(40, 120, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTextSize(40);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        new CenteredImageSpan(drawable).draw(new Canvas(bitmap), "x", 0, 1, 0, 0, 100, 120, paint);
        // draw gets baseline y 100, so the text spans 100 + ascent to 100 + descent with midpoint
        // (descent + 200 + ascent) / 2; the 20-pixel drawable's top sits 10 above it.
        int top = (fm.descent + 200 + fm.ascent) / 2 - 10;
        assertEquals(Color.BLUE, bitmap.getPixel(5, top));
        // The pixels just above the top and at top + 20 are clear, so the drawable is drawn
        // exactly 20 pixels high.
        assertEquals(0, bitmap.getPixel(5, top - 1));
        assertEquals(0, bitmap.getPixel(5, top + 20));
    }

    @Test
    public void fragmentIsReplacedAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(0x7f0e0001);
        activity.setContentView(container);
        Fragment first = new Fragment();
        FragmentUtils.replaceFragment(activity.getSupportFragmentManager(), container.getId(), first);
        // The fragment is found right after the call, so replaceFragment commits without waiting
        // for the main looper.
        assertSame(first, activity.getSupportFragmentManager().findFragmentById(container.getId()));
        Fragment second = new Fragment();
        FragmentUtils.replaceFragmentAllowingStateLoss(activity.getSupportFragmentManager(), second,
                container.getId(), true);
        assertSame(second, activity.getSupportFragmentManager().findFragmentById(container.getId()));
        // After the second call, made with true, the back stack holds one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void projectPoolsAndGlidesOwnPoolsBothWork() {
        androidx.core.util.Pools.Pool<java.util.List<String>> lists = FactoryPools.createListPool();
        java.util.List<String> list = lists.acquire();
        list.add("a");
        lists.release(list);
        // A list released after an add comes back empty on the next acquire, and a new verifier
        // must not throw.
        assertTrue(lists.acquire().isEmpty());
        StateVerifier verifier = StateVerifier.newInstance();
        verifier.throwIfReleased();

        java.util.List<Object> glideList = com.bumptech.glide.util.pool.FactoryPools.threadSafeList().acquire();
        assertTrue(glideList.isEmpty());
        com.bumptech.glide.util.pool.StateVerifier.newInstance().throwIfRecycled();
    }
}
