/*
 * Gives the app's drawable resource ids as int constants, each read from the generated R class
 * when this class is first used, so views can name their images through one class. The values are
 * only ids handed to resource lookups and carry no image data. Each name must match a drawable in
 * the resource folders, or R has no such field and the build fails.
 */
package com.fenrerex.tvhome;

/**
 * Drawables of the tvhome views.
 */
public class DrawableRes {
    public static final int douban_rating_new = R.drawable.douban_rating_new;
    public static final int hot_rating_new = R.drawable.hot_rating_new;
    public static final int icon_av_source = R.drawable.icon_av_source;
    public static final int icon_hdmi_source = R.drawable.icon_hdmi_source;
    public static final int icon_input_source = R.drawable.icon_input_source;
    public static final int icon_tv_source = R.drawable.icon_tv_source;
    public static final int icon_usb_source = R.drawable.icon_usb_source;
    public static final int icon_vga_source = R.drawable.icon_vga_source;
    public static final int key_btn_bg = R.drawable.key_btn_bg;
    public static final int mitv_menu_bg_bottom = R.drawable.mitv_menu_bg_bottom;
    public static final int mitv_menu_bg_top = R.drawable.mitv_menu_bg_top;
    public static final int mitv_menu_highlight = R.drawable.mitv_menu_highlight;
    public static final int statusbar_channel_container = R.drawable.statusbar_channel_container;
    public static final int statusbar_mihome = R.drawable.statusbar_mihome;
    public static final int statusbar_search_right = R.drawable.statusbar_search_right;
}
