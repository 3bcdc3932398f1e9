/*
 * Keeps the plugin config items and sorts them by type into lookups: player and app plugins keyed
 * by cp, app packages in a list. Only getPluginItemByType scans data itself; every other getter
 * reads the lookups, which are null until init runs, so init must follow any change to data before
 * those getters are used.
 */
package com.fenrerex.tvhome.model.cp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin config: the raw items as stored, and the lookups init() builds from them.
 */
public class ExternalPackageData {
    public List<RawCpItem> data;

    /**
     * transient, so the lookups are never stored with data and exist only after init.
     */
    private transient Map<String, PlayerPluginInfo> playerPlugins;
    private transient Map<String, AppPluginCpInfo> appPlugins;
    private transient List<AppPkgInfo> appPkgs;

    /**
     * Builds the lookups by kind; call it again after data changes.
     */
    public void init() {
        playerPlugins = new LinkedHashMap<>();
        appPlugins = new LinkedHashMap<>();
        appPkgs = new ArrayList<>();
        if (data == null) {
            return;
        }
        // An item whose type is none of the three is kept in data but goes into no lookup.
        for (RawCpItem item : data) {
            if ("player_plugin".equals(item.type)) {
                // Two items with the same cp leave the later one, at the position the first one
                // took in the map.
                playerPlugins.put(item.cp, new PlayerPluginInfo(item));
            } else if ("app_plugin".equals(item.type)) {
                appPlugins.put(item.cp, new AppPluginCpInfo(item));
            } else if ("app".equals(item.type)) {
                appPkgs.add(new AppPkgInfo(item));
            }
        }
    }

    public AppPkgInfo getAppPkgInfo(String packageName) {
        for (AppPkgInfo info : appPkgs) {
            // A null packageName matches nothing, so the result is null.
            if (packageName != null && packageName.equals(info.item.package_name)) {
                return info;
            }
        }
        return null;
    }

    public AppPkgInfo getAppPkgInfoByName(String name) {
        for (AppPkgInfo info : appPkgs) {
            if (name != null && name.equals(info.item.name)) {
                return info;
            }
        }
        return null;
    }

    public AppPluginCpInfo getAppPluginCpInfo(String cp) {
        return appPlugins.get(cp);
    }

    public List<RawCpItem> getPluginItemByType(String type) {
        List<RawCpItem> items = new ArrayList<>();
        if (data != null) {
            for (RawCpItem item : data) {
                if (type != null && type.equals(item.type)) {
                    items.add(item);
                }
            }
        }
        // Always a new list, empty when data is null or nothing has that type.
        return items;
    }

    public List<String> getPlayPluginCpList() {
        // A copy of the cp keys in config order, so callers can change it without touching the
        // lookup.
        return new ArrayList<>(playerPlugins.keySet());
    }

    public PlayerPluginInfo getPlayerPluginCpInfo(String cp) {
        return playerPlugins.get(cp);
    }
}
