package com.miui.videoplayer.model;

/**
 * An audio language the player offers (Gson model).
 */
public class LanguageInfo {
    public String id;
    public String name;
}
