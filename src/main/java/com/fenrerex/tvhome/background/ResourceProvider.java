/*
 * Process-wide singleton that wraps the Application from AppContextHolder and exposes its
 * resources, strings and display size through short getters. Every getter reads from that same
 * Application, so values follow its current configuration.
 */
package com.fenrerex.tvhome.background;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.fenrerex.tvhome.util.AppContextHolder;

public class ResourceProvider {


    private Application application;
    private static ResourceProvider instance;

    private ResourceProvider(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. AppContextHolder must
     * be set before the first call, because the instance keeps that value.
     */
    public static synchronized ResourceProvider getInstance() {
        if (instance == null) {
            // The cast requires AppContextHolder to return the Application itself; any other
            // Context type fails here with a ClassCastException.
            instance = new ResourceProvider((Application) AppContextHolder.getContext());
        }
        return instance;
    }

    public Resources getResources() {
        return application.getResources();
    }

    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    /**
     * The int from getDimensionPixelSize is widened to float, unlike getDimension, which keeps the
     * fractional value.
     */
    public float getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public String getString(int id) {
        return application.getString(id);
    }

    public String getFormattedString(int id, Object... args) {
        return application.getString(id, args);
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * These overloads take no theme, so theme attributes inside the resource are not resolved.
     */
    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

}
