/*
 * Replaces the fragment in a container and then runs executePendingTransactions, so the new
 * fragment is attached by the time the call returns.
 */
package com.fenrerex.tvhome.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void replaceFragment(FragmentManager fm, int layoutId, Fragment fragment) {
        // Failures here are logged and swallowed, including the IllegalStateException thrown when
        // commit runs after state is saved.
        try {
            fm.beginTransaction().replace(layoutId, fragment).commit();
            fm.executePendingTransactions();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commitAllowingStateLoss does not throw after state is saved, but the change can be lost on
     * restore; a back-stack entry, when requested, has no name.
     */
    public static void replaceFragmentAllowingStateLoss(final FragmentManager fragmentManager, final Fragment fragment,
                                                        final int fragmentContainerId, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainerId, fragment);
        if(addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

}
