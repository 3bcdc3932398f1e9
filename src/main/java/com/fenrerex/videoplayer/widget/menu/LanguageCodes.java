package com.fenrerex.videoplayer.widget.menu;

/**
 * The audio languages the player asks a stream for, by menu index.
 */
public class LanguageCodes {
    public static final String[] codes = {"zh-CN", "zh-HK", "en"};
}
