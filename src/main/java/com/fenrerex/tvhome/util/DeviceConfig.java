package com.fenrerex.tvhome.util;

import mitv.common.ConfigurationManager;

/**
 * The kind of device the app runs on, as the TV firmware's config names it (key "device_type":
 * "tv", "box" or "soundbar").
 */
public class DeviceConfig {

    private static final DeviceConfig sInstance = new DeviceConfig();

    public static DeviceConfig getInstance() {
        return sInstance;
    }

    public boolean isSoundBar() {
        return "soundbar".equals(getDeviceType());
    }

    public boolean isTv() {
        return "tv".equals(getDeviceType());
    }

    private String getDeviceType() {
        return ConfigurationManager.getInstance().queryTvConfigByKey("device_type");
    }
}
