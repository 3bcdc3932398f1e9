/*
 * Gives the custom-view attribute sets as they appear in R. Each int[] lists the attributes to
 * pass to obtainStyledAttributes, and each int is an index into the TypedArray that call returns.
 */
package com.fenrerex.tvhome;

/**
 * Attribute sets of the tvhome views.
 */
public class StyleableResources {
    public static final int[] RoundFrameLayout = R.styleable.RoundFrameLayout;
    public static final int RoundFrameLayout_rfl_radius = R.styleable.RoundFrameLayout_rfl_radius;
    /**
     * The VerticalTextView_* indexes are valid only in a TypedArray obtained with the
     * VerticalTextView array; used with RoundFrameLayout's array they point at the wrong entries.
     */
    public static final int[] VerticalTextView = R.styleable.VerticalTextView;
    public static final int VerticalTextView_alpha_anim_begin = R.styleable.VerticalTextView_alpha_anim_begin;
    public static final int VerticalTextView_alpha_anim_end = R.styleable.VerticalTextView_alpha_anim_end;
    public static final int VerticalTextView_content_padding = R.styleable.VerticalTextView_content_padding;
    public static final int VerticalTextView_content_still_time = R.styleable.VerticalTextView_content_still_time;
    public static final int VerticalTextView_duration = R.styleable.VerticalTextView_duration;
    public static final int VerticalTextView_max_lines = R.styleable.VerticalTextView_max_lines;
    public static final int VerticalTextView_offset = R.styleable.VerticalTextView_offset;
    public static final int VerticalTextView_text_color = R.styleable.VerticalTextView_text_color;
    public static final int VerticalTextView_text_size = R.styleable.VerticalTextView_text_size;
}
