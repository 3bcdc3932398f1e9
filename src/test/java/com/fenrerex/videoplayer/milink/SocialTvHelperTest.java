/*
 * Checks the JSON info that SocialTvHelper writes to two content providers after a player action.
 * A send runs off the main thread, so sent polls through PlayingItem.waitFor until the assistant
 * provider holds a row, then requires both providers to hold the same text. The tests cover a
 * pause from a playing item, a direct online payload, and two payloads that write nothing and log
 * through the ResultObserver tag instead.
 */
package com.fenrerex.videoplayer.milink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenrerex.videoplayer.fragment.PlayingItem;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The "info" the player's actions leave in both system providers through SocialTvHelper, and the
 * sends that write nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SocialTvHelperTest {

    /**
     * The two provider URIs the helper writes to; info reads them back.
     */
    static final Uri SOCIAL_TV = Uri.parse("content://com.xiaomi.mitv.remotecontroller.service.SocialTVProvider/video");
    static final Uri ASSISTANT = Uri.parse("content://com.xiaomi.mitv.assistant.manual.AssistantProvider/video");

    /**
     * Returns column 0 of the first row, or null when the cursor is empty. try-with-resources
     * closes the cursor on both paths.
     */
    static String info(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The info both providers keep, once the send has run on its io thread and reported back. */
    static JSONObject sent() throws Exception {
        PlayingItem.waitFor(() -> info(ASSISTANT) != null);
        assertEquals(info(ASSISTANT), info(SOCIAL_TV));
        return new JSONObject(info(ASSISTANT));
    }

    /**
     * Builds an OnlineUri with the given media id, ci and sdk info. The title and source are
     * fixed, and the source shows up in the JSON as "80".
     */
    private static OnlineUri uri(String mediaId, String ci, String sdkInfo) {
        PlayUrlInfo urlInfo = new PlayUrlInfo();
        urlInfo.sdkinfo = sdkInfo;
        return new OnlineUri(mediaId, ci, "Title", "80", 1, urlInfo, null, 0, null, null);
    }

    @Test
    public void pausingThePlayingItemLeavesItsInfo() throws Exception {
        // PlayingItem is closed at the end of the block, so the playing item does not outlive the
        // test.
        try (PlayingItem item = new PlayingItem()) {
            // OK enters full screen, OK again pauses.
            for (int i = 0; i < 2; i++) {
                item.fragment.getController().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject json = sent();
            // A pause is written as action 1, with the media fields of the item that was playing.
            assertEquals(1, json.getInt("action"));
            assertEquals("m-201", json.getString("mediaId"));
            assertEquals("The Deep Reef", json.getString("mediaName"));
            assertEquals("a-201", json.getString("album_id"));
            assertEquals(600000, json.getInt("duration"));
        }
    }

    @Test
    public void onlinePayloadReachesBothProvidersAndTheSendSucceeds() throws Exception {
        // Sets a flag on the shared helper that the test expects to see as exitPlay in the JSON.
        SocialTvHelper.getInstance().setExitPlay(true);
        // Action 2, an empty media id, ci "3", duration 60000 and position 1500. The empty id
        // comes out as "-10000", and tvid is copied from the sdk info.
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("", "3", "{\"tvid\":\"t9\"}"), 60000, 1500, true);
        JSONObject json = sent();
        assertEquals("-10000", json.getString("mediaId"));
        assertEquals(3, json.getInt("ci"));
        assertEquals("t9", json.getString("tvid"));
        assertEquals("", json.getString("album_id"));
        assertEquals("80", json.getString("source"));
        assertTrue(json.getBoolean("exitPlay") && json.getBoolean("tryPlay"));
        // The stream ends in a result, not in a failure.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ResultObserver").isEmpty());
    }

    @Test
    public void noSdkInfoOrAnUnreadableCiWritesNothing() throws Exception {
        // One payload lacks sdk info and the other has a ci that is not a number; each must
        // produce one ResultObserver log entry.
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("m1", "3", null), 1, 1, false);
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("m1", "x", "{}"), 1, 1, false);
        PlayingItem.waitFor(() -> ShadowLog.getLogsForTag("ResultObserver").size() == 2);
        // Neither payload may leave a row in the provider.
        assertNull(info(SOCIAL_TV));
    }
}
