/*
 * Reads a player plugin's download and install settings from its config item. The plugin getters
 * all go through item.plugin, so an item without a plugin object throws NullPointerException on
 * them.
 */
package com.fenrerex.tvhome.model.cp;

/**
 * A partner's player plugin ("player_plugin" item): where to download it and how to put it in
 * place.
 */
public class PlayerPluginInfo extends BaseEpItem {

    public PlayerPluginInfo(RawCpItem item) {
        super(item);
    }

    public String getCp() {
        return item.cp;
    }

    public int getVersionCode() {
        return item.version_code;
    }

    public String getPluginType() {
        return item.plugin.type;
    }

    public String getMd5() {
        return item.plugin.md5;
    }

    public String getPluginDownloadUrl() {
        return item.plugin.url;
    }

    /**
     * Writes into the shared RawCpItem, so the new URL is also seen through
     * ExternalPackageData.data.
     */
    public void setPluginDownloadUrl(String url) {
        item.plugin.url = url;
    }

    public String getPluginApkName() {
        return item.plugin.apk_name;
    }

    public boolean isAppPluginNeedUnzip() {
        return item.plugin.need_unzip;
    }

    public boolean isAppPluginNeedInstall() {
        return item.plugin.need_install;
    }

    public boolean isAppPluginSilenceInstall() {
        return item.plugin.silence_install;
    }
}
