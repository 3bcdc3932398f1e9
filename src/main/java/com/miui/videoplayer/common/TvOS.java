package com.miui.videoplayer.common;

import mitv.common.ConfigurationManager;

/**
 * What the TV's platform supports.
 */
public class TvOS {

    /**
     * Dolby audio decoding, as the TV config "support_dolby" says ("true").
     */
    public static boolean isDolbySupport() {
        return "true".equals(ConfigurationManager.getInstance().queryTvConfigByKey("support_dolby"));
    }
}
