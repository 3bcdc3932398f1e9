package com.fenrerex.videoplayer.milink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The online "info" payload SocialTvHelper writes to both system providers, and the sends that
 * write nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTvHelperTest {

    static final Uri SOCIAL_TV = Uri.parse("content://com.xiaomi.mitv.remotecontroller.service.SocialTVProvider/video");
    static final Uri ASSISTANT = Uri.parse("content://com.xiaomi.mitv.assistant.manual.AssistantProvider/video");

    /** The info a provider keeps, once the send has run on its io thread and reported back. */
    static String info(Uri uri) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static OnlineUri uri(String mediaId, String ci, String sdkInfo) {
        PlayUrlInfo urlInfo = new PlayUrlInfo();
        urlInfo.sdkinfo = sdkInfo;
        return new OnlineUri(mediaId, ci, "Title", "80", 1, urlInfo, null, 0, null, null);
    }

    @Test
    public void onlinePayloadReachesBothProvidersAndTheSendSucceeds() throws Exception {
        SocialTvHelper.getInstance().setExitPlay(true);
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("", "3", "{\"tvid\":\"t9\"}"), 60000, 1500, true);
        JSONObject json = new JSONObject(info(SOCIAL_TV));
        assertEquals(json.toString(), info(ASSISTANT));
        assertEquals("-10000", json.getString("mediaId"));
        assertEquals(3, json.getInt("ci"));
        assertEquals("t9", json.getString("tvid"));
        assertEquals("", json.getString("album_id"));
        assertEquals("80", json.getString("source"));
        assertTrue(json.getBoolean("exitPlay") && json.getBoolean("tryPlay"));
        // The stream ends in a result, not in a failure.
        assertTrue(ShadowLog.getLogsForTag("ResultObserver").isEmpty());
    }

    @Test
    public void noSdkInfoOrAnUnreadableCiWritesNothing() throws Exception {
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("m1", "3", null), 1, 1, false);
        SocialTvHelper.getInstance().notifyPlayerAction(2, uri("m1", "x", "{}"), 1, 1, false);
        assertNull(info(SOCIAL_TV));
        assertEquals(2, ShadowLog.getLogsForTag("ResultObserver").size());
    }
}
