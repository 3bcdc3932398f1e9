package com.fenrerex.tvhome.mitvui.view;

/**
 * Leanback's ItemBridgeAdapter that also knows the row its items belong to.
 */
public class ItemBridgeAdapter extends androidx.leanback.widget.ItemBridgeAdapter {

    /** The row reported with item clicks. */
    public Object row;

    public void setRow(Object row) {
        this.row = row;
    }
}
