/*
 * Tests the flow ad dialog that FlowAdManager shows on a host activity. A temporary file
 * registered with a fixed duration plays first, and the poster replaces it at the end; an empty
 * URL goes straight to the poster. The AdPreferences read here under "flow_ad" show what the
 * dialog stores: exposure, position and URL, kept for the same URL and reset for another.
 */
package com.fenrerex.tvhome.ads.flowad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.IdRes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdDialogFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    /**
     * Read after each step; its values change as the dialog plays, so it sees what the dialog
     * writes under the same name.
     */
    private final AdPreferences state = new AdPreferences("flow_ad");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A small video file for the run, known to the player as lasting durationMs. */
    private String video(String name, int durationMs) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The length the player reports comes from the media info registered for this path
            // below, not from the file.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    /** The dialog on screen; its surface comes as the window's would. */
    private TextureView show(String url) {
        AdDialogFragment dialog = FlowAdManager.getInstance().show(activity, url);
        // Runs the show transaction now so getView() is set.
        activity.getSupportFragmentManager().executePendingTransactions();
        TextureView video = dialog.getView().findViewById(IdRes.ad_video_view);
        // The listener is null when no player was made, as with an empty URL.
        if (video.getSurfaceTextureListener() != null) {
            video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        }
        return video;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void flowAdPlaysItsUrlThenShowsThePoster() throws Exception {
        TextureView video = show(video("flow.mp4", 2000));
        View poster = ((View) video.getParent()).findViewById(IdRes.ad_poster);
        // At 500 ms into a 2000 ms video the ad is exposed and playing; after 2500 ms in all it
        // has ended and the poster shows.
        idle(500);
        assertTrue(state.isExposed());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, poster.getVisibility());
        idle(2000);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, poster.getVisibility());

        // No URL: the poster at once, and no player.
        video = show("");
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, ((View) video.getParent()).findViewById(IdRes.ad_poster).getVisibility());
        // The exposure recorded by the first ad is gone after a show with no URL.
        assertFalse(state.isExposed());
    }

    @Test
    public void sameUrlKeepsItsPositionAnotherStartsAfresh() throws Exception {
        String url = video("flow.mp4", 5000);
        TextureView video = show(url);
        idle(1500);
        // Destroying the surface stores the position, 1500 ms within 30.
        video.getSurfaceTextureListener().onSurfaceTextureDestroyed(video.getSurfaceTexture());
        assertEquals(1500, state.getCurrentPosition(), 30);
        show(url);
        assertEquals(1500, state.getCurrentPosition(), 30);
        assertTrue(state.isExposed());
        // A different file resets the position to 0 and clears exposure. It stores the new path,
        // which differs from url only in its file name.
        show(video("other.mp4", 5000));
        assertEquals(0, state.getCurrentPosition());
        assertFalse(state.isExposed());
        assertEquals(url.replace("flow", "other"), state.getPlayUrl());
    }
}
