package com.fenrerex.tvhome.model.cp;

/**
 * One item of the plugin config as the upgrade server's extra_params JSON gives it. type tells
 * the kind: "player_plugin", "app_plugin" or "app".
 */
public class RawCpItem {
    public String type;
    public String cp;
    public String name;
    public String package_name;
    public int version_code;
    public Plugin plugin;

    public static class Plugin {
        /**
         * "apk" or "so".
         */
        public String type;
        public String url;
        public String md5;
        public String apk_name;
        public boolean need_unzip;
        public boolean need_install;
        public boolean silence_install;
    }
}
