package com.fenrerex.videoplayer.widget.menu;

/**
 * The definition chosen in the menu, with whether its stream needs VIP or a sign-in.
 */
public interface DefinitionListener {
    void onDefinitionSelect(int definition, boolean isVipStream, boolean needLogin);
}
