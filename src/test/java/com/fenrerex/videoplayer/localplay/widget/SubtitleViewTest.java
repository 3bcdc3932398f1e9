/*
 * Feeds Subtitle events to a SubtitleView and checks which child shows each kind. Child 0 holds
 * plain text, child 1 holds styled text, and child 2 is an image for bitmap cues. It also checks
 * where a bitmap sits once the view has a laid-out video view to measure against. The xhdpi
 * qualifier fixes the density, so the starting text size in pixels is exact.
 */
package com.fenrerex.videoplayer.localplay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerex.videoplayer.localplay.Subtitle;
import com.fenrerex.videoplayer.localplay.SubtitleSizes;
import com.miui.videoplayer.videoview.DuoKanVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * What each kind of subtitle shows, and the text size in pixels from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SubtitleViewTest {

    @Test
    public void eachKindShowsInItsViewAndStyledOnesEnd() {
        SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication(), null);
        TextView text = (TextView) view.getChildAt(0);
        TextView styled = (TextView) view.getChildAt(1);
        // The plain text view starts at the SMALL size value, in pixels.
        assertEquals(SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.SMALL), text.getTextSize(), 0.01f);

        // A plain cue's text goes to child 0 unchanged.
        view.onSubtitleChanged(new Subtitle(Subtitle.TYPE_TEXT, 0, 1000, "Hi"));
        assertEquals("Hi", text.getText().toString());
        Subtitle sub = new Subtitle(Subtitle.TYPE_STYLED, 0, 1000, "<i>S</i>");
        // The styled cue's markup is rendered, so only S remains as text.
        view.onSubtitleChanged(sub);
        assertEquals("S", styled.getText().toString());
        // The ended copy of the same cue clears the styled view.
        view.onSubtitleChanged(sub.ended());
        assertEquals("", styled.getText().toString());

        DuoKanVideoView video = new DuoKanVideoView(RuntimeEnvironment.getApplication());
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        screen.addView(video);
        screen.addView(view);
        // Measures and lays out a 1920 by 1080 screen holding the video view and the subtitle
        // view.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1920, 1080);
        view.setVideoView(video);
        Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        // A bitmap cue with one 200 by 50 image.
        view.onSubtitleChanged(new Subtitle(0, 1000, Collections.singletonList(bitmap), null));
        ImageView image = (ImageView) view.getChildAt(2);
        assertSame(bitmap, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        // The bitmap goes into the image child as the same object, and the plain text view turns
        // GONE.
        assertTrue(image.getVisibility() == View.VISIBLE && text.getVisibility() == View.GONE);
        // 1080 - 50 - 20 = 1010: the bitmap's bottom sits 20 px above the bottom of the 1080 px
        // screen.
        assertEquals(1080 - 50 - 20, image.getTranslationY(), 0.01f);
    }
}
