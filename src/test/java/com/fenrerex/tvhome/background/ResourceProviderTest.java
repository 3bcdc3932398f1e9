/*
 * Reads strings, dimensions and screen size from the ResourceProvider singleton, which takes no
 * context, and compares them with the application's own resources.
 */
package com.fenrerex.tvhome.background;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.fenrerex.tvhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceProviderTest {

    @Test
    public void resourcesWithoutContext() {
        ResourceProvider provider = ResourceProvider.getInstance();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("TV Home", provider.getString(R.string.app_name));
        // The pixel size is compared as a float with zero tolerance, so it must be exactly 20 on
        // this configuration.
        assertEquals(20f, provider.getDimensionPixelSize(R.dimen.grid_item_margin), 0f);
        // Screen size must match the display metrics of the running configuration.
        assertEquals(res.getDisplayMetrics().widthPixels, provider.getScreenWidth());
        assertEquals(res.getDisplayMetrics().heightPixels, provider.getScreenHeight());
    }
}
