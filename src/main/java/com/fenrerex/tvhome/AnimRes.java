package com.fenrerex.tvhome;

public class AnimRes {
    public static final int vp_rotate_animation = R.anim.vp_rotate_animation;
}
