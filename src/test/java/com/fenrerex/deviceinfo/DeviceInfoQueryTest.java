/*
 * Exercises DeviceInfoQueryReceiver by broadcasting the query action and reading back what the app
 * sends. The first test sets package-manager features and system properties, sends an explicit
 * query naming the receiver, and expects the last sent broadcast to be a reply addressed to the
 * invoker that echoes param and carries a JSON result with display and media sections. The second
 * test checks that an implicit query, or another action, gets no reply. tearDown clears the two
 * system properties, which are JVM-wide and would carry into later tests.
 */
package com.fenrerex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoQueryTest {

    private static final String ACTION = "com.fenrerex.action.QUERY_DEVICE_INFO";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("mitv.config.support_hdr");
        System.clearProperty("mitv.sound.dts");
    }

    /**
     * getBroadcastIntents records every broadcast the app sent, the query included, so callers
     * read the tail or count how the list grew.
     */
    private List<Intent> query(Intent query) {
        app.sendBroadcast(query);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void explicitQueryIsAnsweredWithDisplayAndMediaSections() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("mitv.display.4k", true);
        shadowOf(app.getPackageManager()).setSystemFeature("mitv.display.dolby_vision", true);
        System.setProperty("mitv.config.support_hdr", "yes");
        System.setProperty("mitv.sound.dts", "true");

        Intent query = new Intent(ACTION)
                .setComponent(new ComponentName(app, DeviceInfoQueryReceiver.class))
                .putExtra("invoker", "com.example.caller").putExtra("param", "p1");
        List<Intent> sent = query(query);

        // The reply is the last entry, sent after the query itself while the looper idled.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals(ACTION, reply.getAction());
        assertEquals("com.example.caller", reply.getPackage());
        assertEquals("p1", reply.getStringExtra("param"));
        JSONObject result = new JSONObject(reply.getStringExtra("result"));
        JSONObject display = result.getJSONObject("display");
        // getBoolean throws on a missing key, so the false checks also prove keys such as 8k are
        // present and false, not absent.
        assertTrue(display.getBoolean("4k"));
        assertFalse(display.getBoolean("8k"));
        JSONObject video = result.getJSONObject("media").getJSONObject("video");
        assertTrue(video.getBoolean("dolby_vision"));
        assertTrue(video.getBoolean("hdr10"));
        assertFalse(video.getBoolean("hdr10plus"));
        JSONObject audio = result.getJSONObject("media").getJSONObject("audio");
        assertTrue(audio.getBoolean("dts"));
        assertFalse(audio.getBoolean("dts_hd"));
    }

    @Test
    public void implicitOrOtherActionIsIgnored() {
        // Each query call adds just the query broadcast itself; a count rising by exactly one per
        // call means no reply went out.
        int before = shadowOf(app).getBroadcastIntents().size();
        List<Intent> sent = query(new Intent(ACTION).setPackage(app.getPackageName()));
        assertEquals(before + 1, sent.size());
        sent = query(new Intent("other").setComponent(new ComponentName(app, DeviceInfoQueryReceiver.class)));
        assertEquals(before + 2, sent.size());
    }
}
