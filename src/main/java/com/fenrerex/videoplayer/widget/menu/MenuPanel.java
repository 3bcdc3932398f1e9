package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A submenu whose choices are also told to a MenuActionListener, after the panel has acted on
 * them.
 */
public abstract class MenuPanel extends MenuItem {

    public interface MenuActionListener {
        void onMenuAction(MenuPanel panel, int row);
    }

    private MenuActionListener actionListener;

    public MenuPanel(Context context, int gravity, ViewGroup parent) {
        super(context, gravity, parent);
    }

    public void setMenuActionListener(MenuActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected void choose(int row) {
        onRowChosen(row);
        if (actionListener != null) {
            actionListener.onMenuAction(this, row);
        }
    }

    protected abstract void onRowChosen(int row);
}
