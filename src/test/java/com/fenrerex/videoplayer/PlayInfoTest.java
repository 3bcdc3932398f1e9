/*
 * Builds one intent per request kind and checks the fields fromIntent fills in for each. The kinds
 * are the VIDEO_PLAY action with a JSON playInfo, PLAY_URL with a JSON title, url and index, the
 * airkan.play cast action with a parcelvideoinfo JSON, and a plain VIEW intent carrying a URI.
 */
package com.fenrerex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Player.PlayInfo.fromIntent: the four kinds of play request.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayInfoTest {

    /**
     * The common action prefix. The suffix after it picks the request kind.
     */
    private static final String X = "tv.intent.action.external.mitv.mivideoplayer.";

    @Test
    public void fromIntentReadsTheFourRequestKinds() {
        Player.PlayInfo online = Player.PlayInfo.fromIntent(new Intent(X + "VIDEO_PLAY").putExtra("tab", "films")
                .putExtra("playInfo", "{\"mediaId\":\"m-9\",\"mediaName\":\"\",\"currentCi\":\"2\",\"extras\":null,"
                        + "\"episodes\":[{\"ci\":\"1\",\"videoname\":\"One\"},{\"ci\":\"2\",\"videoname\":\"Two\"}]}"));
        assertTrue(online.isOnline());
        // The expected title "Two" is the videoname of the episode whose ci equals currentCi "2",
        // since mediaName is empty.
        assertEquals("Two", online.mTitle);
        assertEquals("2", ((Player.PlayInfo.Sdk) online.mDetail).mCi);
        assertEquals("films", online.getTab());
        // No invoker extra is given, so the default "player" is expected.
        assertEquals("player", online.getInvoker());
        // A VIDEO_PLAY intent without a playInfo extra yields null rather than an empty request.
        assertNull(Player.PlayInfo.fromIntent(new Intent(X + "VIDEO_PLAY")));

        Player.PlayInfo local = Player.PlayInfo.fromIntent(new Intent(X + "PLAY_URL")
                .putExtra("playInfo", "{\"title\":\"Home\",\"url\":\"file:///sdcard/a.mp4\",\"index\":2}"));
        assertEquals("file:///sdcard/a.mp4", ((Player.PlayInfo.Simple) local.mDetail).mUri);
        assertEquals(2, ((Player.PlayInfo.Simple) local.mDetail).mIndex);

        Player.PlayInfo cast = Player.PlayInfo.fromIntent(new Intent(X + "airkan.play").putExtra("controller", "c1")
                .putExtra("parcelvideoinfo", "{\"title\":\"Cast\",\"url\":\"http://h/v.mp4\"}"));
        assertEquals("Cast", cast.mTitle);
        // Extras beside the JSON payload, here controller, are carried into mExtras.
        assertEquals("c1", cast.mExtras.get("controller"));

        Player.PlayInfo scheme = Player.PlayInfo.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://h/v.mp4?title=Clip")));
        // For a VIEW intent the title comes from the URI's title query parameter, while the whole
        // URI, query included, stays the play address.
        assertEquals("Clip", scheme.mTitle);
        assertEquals("http://h/v.mp4?title=Clip", ((Player.PlayInfo.Simple) scheme.mDetail).mUri);
    }
}
