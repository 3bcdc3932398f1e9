/*
 * Menu item holding a title, an icon resource, a selectable flag and a list of child items; Menu
 * opens it as a page when it has children.
 */
package com.fenrerex.tvhome.widget.menu;

import java.util.List;

public class MenuGroup extends MenuItem {

    private String title;
    private int iconRes;
    private List<MenuItem> children;
    private boolean selectable;

    /**
     * The children list is stored as passed and must be non-null for getChildCount and getChild.
     */
    public MenuGroup(int itemId, String title, int iconRes, List<MenuItem> children, boolean selectable) {
        super(itemId);
        this.title = title;
        this.iconRes = iconRes;
        this.children = children;
        this.selectable = selectable;
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public MenuItem getChild(int idx) {
        if (idx < 0 || idx >= children.size()) {
            return null;
        }
        return children.get(idx);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean isSelectable() {
        return selectable;
    }
}
