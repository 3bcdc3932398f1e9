package com.fenrerex.tvhome.app;

import android.content.Intent;

import com.fenrerex.home.base.component.AbstractBaseApplication;
import com.fenrerex.tvhome.EventBusIndex;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.service.VideoPlayerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's Application: sets up the app-wide holders before any component runs.
 */
public class HomeApplication extends AbstractBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        try {
            // The default bus finds the subscribers' handlers through the index.
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            // once per process: the bus installed first stays
        }
        // Warms up the player in the background: plugin config, partner logins.
        startService(new Intent(this, VideoPlayerService.class));
    }
}
