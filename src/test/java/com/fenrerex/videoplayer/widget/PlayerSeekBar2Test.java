/*
 * Checks that PlayerSeekBar2's state icon shows the pause drawable only for PAUSE, and that
 * setResolution sets the tier label. Each expectation is read back from the inflated child views.
 */
package com.fenrerex.videoplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.res.DrawableRes;
import app.video.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PlayerSeekBar2Test {

    @Test
    public void stateIconTellsPauseFromPlayAndLabelNamesTheTier() {
        PlayerSeekBar2 bar = new PlayerSeekBar2(RuntimeEnvironment.getApplication(), null);
        ImageView icon = bar.findViewById(IdRes.play_state_button);

        bar.setPlayState(PlayerSeekBar2.PlayState.PAUSE);
        assertEquals(DrawableRes.vp_seekbar_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A buffering state is expected to show the play drawable, the same as any state other
        // than pause.
        bar.setPlayState(PlayerSeekBar2.PlayState.BUFFERRING);
        assertEquals(DrawableRes.vp_seekbar_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The label is checked as text, so the tier value must map to the exact string shown.
        bar.setResolution(1021);
        assertEquals("Full HD", ((TextView) bar.findViewById(IdRes.resolution_label)).getText().toString());
    }
}
