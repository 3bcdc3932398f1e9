package com.fenrerex.tvhome.view.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * View helpers of the leanback screens.
 */
public class LeanbackSelectionUtils {

    /**
     * VISIBLE or GONE.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks the row at the position selected or not, when it is laid out.
     */
    public static void setItemSelected(VerticalGridView grid, int position, boolean selected) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.setSelected(selected);
        }
    }

    /**
     * Selects the row at the position and marks it selected.
     */
    public static void selectItem(VerticalGridView grid, int position) {
        grid.setSelectedPosition(position);
        setItemSelected(grid, position, true);
    }

    /**
     * The grid has an adapter and its selection is one of the adapter's rows.
     */
    public static boolean isValid(VerticalGridView grid) {
        if (grid == null || grid.getAdapter() == null) {
            return false;
        }
        int selected = grid.getSelectedPosition();
        return selected >= 0 && selected < grid.getAdapter().getItemCount();
    }

    /**
     * Loads the image at the url as the view's background.
     */
    public static void loadBackground(View view, String url) {
        Glide.with(view).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }
}
