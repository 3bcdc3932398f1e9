package com.fenrerex.tvhome.mitvui.presenter;

import java.util.HashMap;

/**
 * Gives presenters the user's status flags.
 */
public interface UserStatusProvider {
    HashMap<String, Object> getVipFlags();
}
