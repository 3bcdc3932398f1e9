package com.fenrerex.tvhome.home.tab;

import java.util.HashMap;
import java.util.Map;

/**
 * The background pictures the home tabs set, by tab name, for the tab at rest or active.
 */
public class TabBackgroundManager {

    private static final TabBackgroundManager INSTANCE = new TabBackgroundManager();
    private final Map<String, String> urls = new HashMap<>();

    public static TabBackgroundManager getInstance() {
        return INSTANCE;
    }

    public void setBackgroundUrl(String tab, boolean active, String url) {
        urls.put(tab + "/" + active, url);
    }

    public String getBackgroundUrl(String tab, boolean active) {
        return tab == null ? null : urls.get(tab + "/" + active);
    }
}
