/*
 * Builds the view for any menu item that is not a selectable group; MenuList passes null as
 * reuseView.
 */
package com.fenrerex.tvhome.widget.menu;

import android.view.View;

public abstract class MenuAdapter {
    public abstract View createView(MenuItem item, View reuseView);
}
