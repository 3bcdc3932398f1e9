/*
 * Keeps one static listener list shared by all instances and subclasses; the list is created on
 * the first add.
 */
package com.fenrerex.tvhome.app;

import java.util.ArrayList;

import com.fenrerex.tvhome.util.ListUtils;

public class MenuBaseFragment extends BaseFragment {

    protected static ArrayList<MenuListener> listeners;


    public static void removeListener(MenuListener menuListener) {
        // Removal is skipped for a missing or empty list or a null listener; add accepts
        // duplicates and null.
        if (ListUtils.isEmpty(listeners) || menuListener == null) {
            return;
        }
        listeners.remove(menuListener);
    }

    public static void addListener(MenuListener menuListener) {
        if (listeners == null) {
            listeners = new ArrayList<MenuListener>();
        }
        listeners.add(menuListener);
    }

    public interface MenuListener {
    }
}
