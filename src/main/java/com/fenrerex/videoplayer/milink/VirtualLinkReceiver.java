/*
 * Handles play broadcasts marked as virtual links. It picks a VideoController named by the
 * controller extra, or the default one, then binds a new LocalPlayMenu tied to the player fragment
 * as that controller's video view and hands both to the listener. A task posted to the main looper
 * three seconds later pushes the fragment's duration to the controller's video monitor. Any
 * exception during setup is printed, and then the listener is not called.
 */
package com.fenrerex.videoplayer.milink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.duokan.airkan.tvbox.api.video.VideoController;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import com.miui.video.util.DKLog;

/**
 * 用于接收播放投送
 */
public class VirtualLinkReceiver extends BroadcastReceiver {
    Handler handler = new Handler(Looper.getMainLooper());
    VirtualLinkListener listener;
    VideoProxy playerFragment;

    public VirtualLinkReceiver(VirtualLinkListener listener, VideoProxy playerFragment) {
        this.listener = listener;
        this.playerFragment = playerFragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DKLog.i("VirtualLinkReceiver", "onReceive, intent = " + intent.toUri(0));
        String action = intent.getAction();
        boolean isVirtualLink = intent.getBooleanExtra("virtuallink", false);
        // Either play action counts, but only when the virtuallink extra is true; other broadcasts
        // are ignored.
        if(("com.duokan.airkan.action.PLAY".equals(action) || "duokan.airkan.intent.action.PLAY".equals(action)) && isVirtualLink) {
            String controllerName = intent.getStringExtra("controller");
            // Broadcasts naming this controller class are dropped before any controller is
            // obtained.
            if ("com.duokan.airkan.tvbox.api.video.RCVideoController".equals(controllerName)) {
                return;
            }
            final VideoController controller;
            if(controllerName != null) {
                controller = VideoController.getInstance(controllerName);
            } else {
                controller = VideoController.getInstance();
            }
            try {
                // A new menu is built for each accepted broadcast and given the fragment; the
                // controller then uses it as its video view.
                LocalPlayMenu menu = new LocalPlayMenu(context.getApplicationContext(), MenuInfo.getInstance());
                menu.setVideoProxy(playerFragment);
                controller.init(context.getApplicationContext());
                controller.setVideoView(menu);

                // Scheduled only if a monitor exists now; the task checks again after 3000 ms and
                // reads the duration at that time.
                if (controller.getVideoMonitor() != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null && controller.getVideoMonitor() != null
                                    && playerFragment != null) {
                                controller.getVideoMonitor().onDurationUpdated(playerFragment.getDuration());
                            }
                        }
                    }, 3000);
                }

                if(listener != null) {
                    listener.onVideoControllerReady(controller, menu);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

}
