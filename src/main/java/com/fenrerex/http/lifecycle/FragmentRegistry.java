/*
 * A process-wide singleton that maps each fragment manager to the listen fragment attached to it,
 * with separate maps for platform and androidx managers. put replaces an earlier entry for the
 * same manager, get returns null when there is none, and removing an absent manager does nothing.
 * BaseLifecycleListener.handleMessage performs the removals.
 */
package com.fenrerex.http.lifecycle;

import android.app.FragmentManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册到FragmentManager上的储存Registry
 * 它是一个单例
 * 存放FragmentManager和Fragment
 */
public class FragmentRegistry {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FragmentRegistry INSTANCE = new FragmentRegistry();
    private Map<FragmentManager, ListenFragment> fragments;
    private Map<androidx.fragment.app.FragmentManager, SupportListenFragment> supportFragments;

    private FragmentRegistry() {
        // ConcurrentHashMap allows calls from any thread but rejects null keys and values, so
        // passing a null manager or fragment throws NullPointerException.
        fragments = new ConcurrentHashMap<FragmentManager, ListenFragment>();
        supportFragments = new ConcurrentHashMap<androidx.fragment.app.FragmentManager, SupportListenFragment>();
    }

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public void removeSupportFragment(androidx.fragment.app.FragmentManager fm) {
        supportFragments.remove(fm);
    }

    public void putSupportFragment(androidx.fragment.app.FragmentManager fm, SupportListenFragment fragment) {
        supportFragments.put(fm, fragment);
    }

    public void removeFragment(FragmentManager fm) {
        fragments.remove(fm);
    }

    public SupportListenFragment getSupportFragment(androidx.fragment.app.FragmentManager fm) {
        return supportFragments.get(fm);
    }

    public void putFragment(FragmentManager fm, ListenFragment listenFragment) {
        fragments.put(fm, listenFragment);
    }

    public ListenFragment getFragment(FragmentManager fm) {
        return fragments.get(fm);
    }
}
