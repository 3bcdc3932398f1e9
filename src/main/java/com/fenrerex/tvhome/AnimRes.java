/*
 * Collects the app's animation resource ids, for left and right slides, menu push and pop
 * transitions and a rotation, as constants read from R.anim.
 */
package com.fenrerex.tvhome;

/**
 * Animations of the tvhome views.
 */
public class AnimRes {
    public static final int left_out = R.anim.left_out;
    public static final int menu_pop_in = R.anim.menu_pop_in;
    public static final int menu_pop_out = R.anim.menu_pop_out;
    public static final int menu_push_in = R.anim.menu_push_in;
    public static final int menu_push_out = R.anim.menu_push_out;
    public static final int right_in = R.anim.right_in;
    public static final int vp_rotate_animation = R.anim.vp_rotate_animation;
}
