/*
 * Shows a media item's rating as an icon plus value, and hides itself when there is none. setData
 * picks the icon and text colour from the rating's display name, with one look for a name
 * containing the fixed text and another for every other name.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrerex.tvhome.model.media.Media;

import media.common.res.ColorRes;
import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;

public class RatingView extends FrameLayout {

    private ImageView ratingIcon;
    private TextView ratingText;

    public RatingView(@NonNull Context context) {
        this(context, null);
    }

    public RatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view returns this view, so the lookups below search the inflated
        // children.
        View ratingView = LayoutInflater.from(getContext()).inflate(LayoutRes.media_rating_view, this, true);
        ratingIcon = ratingView.findViewById(IdRes.iv_rating_placeholder);
        ratingText = ratingView.findViewById(IdRes.tv_rating_value);
    }

    /**
     * Passing null, or a media item without a value or display name, sets the view to GONE so it
     * takes no space.
     */
    public void setData(Media media) {
        if (hasRating(media)) {
            setVisibility(VISIBLE);
            if(media.rating_info.display_name.contains("豆瓣")) {
                ratingIcon.setImageResource(DrawableRes.douban_rating_new);
                ratingText.setTextColor(getResources().getColor(ColorRes.rating_text_new));
            }else {
                ratingIcon.setImageResource(DrawableRes.hot_rating_new);
                ratingText.setTextColor(getResources().getColor(ColorRes.rating_text_def_new));
            }
            ratingText.setText(media.rating_info.value);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * All four checks must pass; a null or empty value or display name counts as no rating.
     */
    public boolean hasRating(Media media) {
        return media != null
                && media.rating_info != null
                && !TextUtils.isEmpty(media.rating_info.value)
                && !TextUtils.isEmpty(media.rating_info.display_name);
    }
}
