/*
 * Adds nothing to PlayerMenu: the constructor passes the context and menu info straight to it.
 */
package com.fenrerex.videoplayer.localplay.widget;

import android.content.Context;

import com.fenrerex.videoplayer.milink.PlayerMenu;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;

public class LocalPlayMenu extends PlayerMenu {

    public LocalPlayMenu(Context context, MenuInfo menuInfo) {
        super(context, menuInfo);
    }

}
