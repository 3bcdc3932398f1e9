package com.fenrerex.tvhome.app;

import com.fenrerex.home.base.component.AbstractBaseApplication;
import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * The app's Application: sets up the app-wide holders before any component runs.
 */
public class HomeApplication extends AbstractBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
    }
}
