/*
 * Sends cast play broadcasts to the activity of a playing PlayingItem and checks which named
 * VideoController gets the player attached. Only the broadcast that carries the flag and names the
 * session's controller binds a LocalPlayMenu, hosted in the player's fragment view. That
 * controller's monitor reports -1 until 3 s of looper time pass and then the item's 600000 ms
 * duration.
 */
package com.fenrerex.videoplayer.milink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duokan.airkan.tvbox.api.video.VideoController;
import com.fenrerex.videoplayer.fragment.PlayingItem;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A cast play intent with "virtuallink" while an item plays: the casting controller gets the
 * player's menu and, 3 s later, the duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VirtualLinkReceiverTest {

    @Test
    public void castPlayAttachesThePlayerAndPushesTheDuration() throws Exception {
        try (PlayingItem item = new PlayingItem()) {
            // getInstance looks controllers up by name, so this is the same object the receiver
            // reaches for "cast.Session1".
            VideoController controller = VideoController.getInstance("cast.Session1");
            // Without the virtuallink flag, or for the remote-control controller, nothing is bound.
            String rc = "com.duokan.airkan.tvbox.api.video.RCVideoController";
            // This broadcast lacks the flag, and the next one names the remote-control controller;
            // neither may bind a view.
            item.activity.sendBroadcast(new Intent("com.duokan.airkan.action.PLAY").putExtra("controller", "cast.Session1"));
            item.activity.sendBroadcast(new Intent("com.duokan.airkan.action.PLAY").putExtra("virtuallink", true).putExtra("controller", rc));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(controller.getVideoView());
            assertNull(VideoController.getInstance(rc).getVideoView());
            // The flag plus the session name binds the view.
            item.activity.sendBroadcast(new Intent("duokan.airkan.intent.action.PLAY")
                    .putExtra("virtuallink", true).putExtra("controller", "cast.Session1"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.getVideoView() instanceof LocalPlayMenu);
            // The player hosts the menu of the session.
            assertSame(item.fragment.getView(), controller.getVideoView().getParent());
            // Before the delay the monitor still reports -1.
            assertEquals(-1, controller.getVideoMonitor().getDuration());
            // Advancing the looper by 3 s runs the delayed push of the duration.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(600000, controller.getVideoMonitor().getDuration());
        }
    }
}
