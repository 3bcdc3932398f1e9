package com.fenrerex.tvhome.app;

import com.fenrerex.home.base.component.AbstractBaseApplication;
import com.fenrerex.tvhome.EventBusIndex;
import com.fenrerex.tvhome.util.AppContextHolder;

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
    }
}
