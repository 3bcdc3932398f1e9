package com.fenrerex.tvhome.widget.menu;

/**
 * Base of all menu entries. The id becomes the view id of selectable group rows.
 */
public class MenuItem {
    protected int itemId;

    public MenuItem(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Returns the identifier for this menu item.
     *
     * @return The menu item's identifier.
     */
    public int getItemId() {
        return itemId;
    }

}
