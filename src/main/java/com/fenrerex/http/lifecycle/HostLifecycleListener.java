/*
 * Binds a listener to a host activity or fragment by registering it with a headless fragment kept
 * on the host's fragment manager. The constructor picks either the support or the platform manager
 * according to the host. onAttach finds or creates the fragment on that manager and registers with
 * it. isActive is true from then until onDetach.
 */
package com.fenrerex.http.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * onAttach puts the headless listen fragment on the host's FragmentManager (one per manager) and
 * registers this listener with it; onDetach unregisters it. A fragment just added stays in
 * FragmentRegistry until its transaction has run: messages 1 and 2 then remove it. Main thread only.
 */
public class HostLifecycleListener extends BaseLifecycleListener {

    private static final String FRAGMENT_TAG = "com.fenrerex.http.lifecycle.ListenFragment";

    private android.app.FragmentManager fragmentManager;
    private FragmentManager supportFragmentManager;
    private ListenFragment listenFragment;
    private SupportListenFragment supportListenFragment;
    private boolean active;

    public HostLifecycleListener(Activity activity) {
        // A FragmentActivity gets the support manager and any other activity the platform one;
        // each constructor sets exactly one of the two managers, and onAttach branches on which.
        if (activity instanceof FragmentActivity) {
            supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        } else {
            fragmentManager = activity.getFragmentManager();
        }
    }

    public HostLifecycleListener(android.app.Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    public HostLifecycleListener(Fragment fragment) {
        supportFragmentManager = fragment.getChildFragmentManager();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onAttach() {
        if (supportFragmentManager != null) {
            supportListenFragment = getSupportListenFragment(supportFragmentManager);
            supportListenFragment.register(this);
        } else {
            listenFragment = getListenFragment(fragmentManager);
            listenFragment.register(this);
        }
        // active turns true only once registration has succeeded.
        active = true;
    }

    @Override
    public void onDetach() {
        active = false;
        // Both fragments are checked because onDetach does not record which branch onAttach took;
        // a detach without an earlier attach only clears active.
        if (listenFragment != null) {
            listenFragment.unregister(this);
        }
        if (supportListenFragment != null) {
            supportListenFragment.unregister(this);
        }
    }

    private ListenFragment getListenFragment(android.app.FragmentManager fm) {
        // Lookup goes first by tag, for a fragment whose add has already run, then to the
        // registry, for one added but not yet committed. Without the registry step, two attaches
        // before the transaction runs would add two fragments.
        ListenFragment fragment = (ListenFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentRegistry.getInstance().getFragment(fm);
            if (fragment == null) {
                fragment = new ListenFragment();
                FragmentRegistry.getInstance().putFragment(fm, fragment);
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state; the add is then not part of that saved state.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                handler.obtainMessage(1, fm).sendToTarget();
            }
        }
        return fragment;
    }

    private SupportListenFragment getSupportListenFragment(FragmentManager fm) {
        SupportListenFragment fragment = (SupportListenFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentRegistry.getInstance().getSupportFragment(fm);
            if (fragment == null) {
                fragment = new SupportListenFragment();
                FragmentRegistry.getInstance().putSupportFragment(fm, fragment);
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                handler.obtainMessage(2, fm).sendToTarget();
            }
        }
        return fragment;
    }
}
