package com.fenrerex.tvhome;

/**
 * Resource ids (anim) of the app's files, from the generated R.
 */
public class AnimRes {
    public static final int vp_rotate_animation = R.anim.vp_rotate_animation;
}
