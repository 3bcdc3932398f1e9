package com.fenrerex.tvhome.app;

import android.content.Intent;

import com.fenrerex.home.base.component.AbstractBaseApplication;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.service.VideoPlayerService;

/**
 * The app's Application: sets up the app-wide holders before any component runs.
 */
public class HomeApplication extends AbstractBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        // Warms up the player in the background: plugin config, partner logins.
        startService(new Intent(this, VideoPlayerService.class));
    }
}
