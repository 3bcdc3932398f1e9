package com.fenrerex.videoplayer.utils;

import com.bumptech.glide.Glide;
import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Frees what a player screen loaded once it closes.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the images held in memory.
     */
    public void release() {
        Glide.get(AppContextHolder.getContext()).clearMemory();
    }
}
