/*
 * Runs one launch of the app chosen by system properties. It starts the stub server and points
 * both server settings at it, gives each media player a one-minute length, stores the capability
 * and can sign in, then builds an intent from -Dstart with its extras and data. A broadcast goes
 * to one receiver and its replies are printed. A service is created, started and given time, then
 * its log is printed. Any other kind opens an activity, waits, moves the clock, presses keys,
 * prints what it shows and draws a screenshot.
 */
package com.fenrerex.tvhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.util.AccountManager;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.common.boss.BossEnvironment;

import stub.server.StubServer;

/**
 * The app's start under Robolectric (see README): launches one component of the manifest on a TV
 * display, prints what it shows or answers and writes target/start.png for a screen.
 * -Dstart=activity:CLASS | action:ACTION | broadcast:ACTION | service:CLASS; -Dcomponent=CLASS
 * names a broadcast's receiver; -Dextras=key=value,...; -Daccount=ID signs in; -Dcapability= stores
 * the device capability (as the TV's other parts do); -Ddata=URI the intent's data; -Dplay=MS,
 * -Dkeys=KEY,... (below). The default asks the device-info receiver.
 * The app's server and billing-server settings point at the server stand-in, started here on a
 * free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both settings take the same base URL, so the app's requests and the billing requests
        // both reach this stub for the whole run.
        StubServer server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        BossEnvironment.server = server.getBaseUrl();
        // The decoder stand-in plays every video address as one minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Filled by the create listener with one shadow per player the app makes; only the
        // activity path prints them.
        List<ShadowMediaPlayer> videos = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> videos.add(shadow));
        PlayerPreference.getInstance().setDeviceCapability(System.getProperty("capability"));
        if (System.getProperty("account") != null) {
            UserSession.getInstance().signIn(System.getProperty("account"));
            AccountManager.getInstance().signIn(System.getProperty("account"));
        }
        // The kind is split off at the first colon only, so the rest may keep colons: "action:a:b"
        // gives kind "action" and "a:b". A value with no colon leaves start[1] out of range.
        String[] start = System.getProperty("start", "broadcast:com.fenrerex.action.QUERY_DEVICE_INFO").split(":", 2);
        Intent intent = start[0].equals("activity") || start[0].equals("service")
                ? new Intent().setClassName(app, start[1]) : new Intent(start[1]);
        // Default extras go only to a broadcast with no -Dcomponent, so the default receiver gets
        // its caller and parameter. Setting -Dextras, even to nothing, replaces them.
        String extras = System.getProperty("extras", start[0].equals("broadcast") && !System.getProperties()
                .containsKey("component") ? "invoker=com.example.caller,param=all" : "");
        for (String pair : extras.split(",")) {
            // Each pair splits at its first '=', so "a=b=c" puts key "a" with value "b=c". A part
            // with no '=', such as the single empty part of an empty -Dextras, adds nothing. Every
            // extra is a String.
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        switch (start[0]) {
            case "broadcast":
                int before = shadowOf(app).getBroadcastIntents().size();
                intent.setComponent(new ComponentName(app, System.getProperty("component",
                        "com.fenrerex.deviceinfo.DeviceInfoQueryReceiver")));
                app.sendBroadcast(intent);
                shadowOf(Looper.getMainLooper()).idle();
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                // Index before is the broadcast sent just above, so the answers start one after
                // it; a receiver that sends nothing leaves an empty range.
                for (Intent answer : sent.subList(before + 1, sent.size())) {
                    System.out.println("answer: " + answer + " " + answer.getExtras());
                }
                break;
            case "service":
                Class<?> service = Class.forName(start[1]);
                Robolectric.buildService(service.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
                for (int i = 0; i < 100; i++) { // 2 s for its background work and requests
                    // Real sleeps let the app's other threads finish; each idle then runs what
                    // they posted to the main looper.
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                ShadowLog.getLogs().forEach(log -> System.out.println("log: " + log.tag + ": " + log.msg));
                System.out.println("service started: " + start[1]);
                break;
            default:
                if (start[0].equals("action")) {
                    // An action is resolved through the package manager to one activity and made
                    // explicit, so the class lookup below works for both activity and action
                    // starts; the action must resolve.
                    intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
                }
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Keys are pressed as on a TV, out of touch mode.
                ShadowInstrumentation.getInstrumentation().setInTouchMode(!System.getProperties().containsKey("keys"));
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Lets the server's answers arrive.
                for (int i = 0; i < 20; i++) {
                    // Twenty rounds of 50 ms real sleep, about one second, each followed by
                    // running the main looper's due work.
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // -Dplay=MS lets playback run that long on the app's clock; -Dkeys=MENU,... presses keys.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("play", 0)));
                View root = activity.getWindow().getDecorView();
                for (String key : System.getProperty("keys", "").split(",")) {
                    if (!key.isEmpty()) {
                        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                        // The four arrow codes are consecutive, so arrow is 0 to 3 only for them
                        // and indexes the direction array: DPAD_LEFT gives 2 and so FOCUS_LEFT.
                        int arrow = code - KeyEvent.KEYCODE_DPAD_UP; // DPAD_UP, DOWN, LEFT, RIGHT
                        // An arrow no view takes moves the focus on, as the TV's input pipeline does.
                        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && arrow >= 0 && arrow < 4
                                && root.findFocus() != null) {
                            View next = root.findFocus().focusSearch(new int[]{View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}[arrow]);
                            // At the edge of the layout focusSearch finds nothing and the focus
                            // stays where it is.
                            if (next != null) {
                                next.requestFocus();
                            }
                        }
                        // The key-up is sent whether or not the key-down was handled, so each
                        // press is complete.
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                        // Running the looper after each key lets posted focus and UI work settle
                        // before the next key.
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
                printTexts(root);
                videos.forEach(video -> System.out.println("video: " + video.getSourceUri() + " " + video.getState()));
                // getNextStartedActivity removes each intent it returns, so the loop prints every
                // started activity once and ends on null.
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    System.out.println("started: " + started);
                }
                if (activity.isFinishing()) {
                    System.out.println("finished: " + screen.getName());
                }
                // The bitmap takes the decor view's laid-out size, so it holds the whole window.
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/start.png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: target/start.png");
        }
    }

    /**
     * Walks the view tree depth first and prints the text of each non-empty TextView in tree
     * order. A view that is not VISIBLE hides its whole subtree. Buttons print too, as they are
     * TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
