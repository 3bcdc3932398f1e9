/*
 * Same page as UserPageFragment with a larger top padding on the grid: the superclass sets 52 dp,
 * and this override replaces it with 60 dp while keeping 20 dp at the bottom.
 */
package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;

public class UserFavorPageFragment extends UserPageFragment {

    /**
     * Builds arguments under the keys data and item, which UserPageFragment reads for its block
     * and for its header event position.
     */
    public static UserFavorPageFragment newInstance(Block<DisplayItem> block, int position) {
        UserFavorPageFragment fragment = new UserFavorPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", block);
        args.putInt("item", position);
        fragment.setArguments(args);
        fragment.prepare();
        return fragment;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (gridView != null) {
            gridView.setPadding(0, DensityUtils.dpToPx(getContext(), 60), 0,
                    DensityUtils.dpToPx(getContext(), 20));
        }
        return view;
    }
}
