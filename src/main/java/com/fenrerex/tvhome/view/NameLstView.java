/*
 * Lays out one horizontal row of name labels taken from a Block of DisplayItems, starting at
 * itemOffset. setItems drops all children and requests layout. The next onMeasure then inflates
 * labels until the width is full, swaps trailing labels for an "all" label when items remain, and
 * stores the unused width in scrollOffset. onLayout places children left to right and spreads that
 * width over the gaps. Clicking a name launches its item; clicking the "all" label opens
 * AllNameActivity with the whole block.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.AllNameActivity;
import com.fenrerex.tvhome.DimenRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.tvhome.StringRes;
import com.fenrerex.tvhome.launcher.ItemLauncher;
import com.fenrerex.tvhome.mitvui.widget.ViewInitializers;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.util.AppContextHolder;

public class NameLstView extends ViewGroup {
    /**
     * Both sizes are read once, when the class loads, from the application context, so
     * AppContextHolder must already hold it by then.
     */
    static final int maxNameLength = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(DimenRes.max_name_length);
    static final int nameSpacing = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(DimenRes.name_space);
    Block<DisplayItem> items;
    TextView moreView;
    ViewInitializers.ItemViewInitializer itemViewInitializer =
            new ViewInitializers.DefaultItemViewInitializer(1, false);
    /**
     * Index in items of the item shown by child 0.
     */
    int itemOffset;
    boolean addMoreEnabled = true;
    /**
     * Width left over after the last measure pass; positive spreads labels apart, negative pulls
     * them together.
     */
    int scrollOffset = 0;

    public NameLstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        moreView = (TextView) inflater.inflate(LayoutRes.name, this, false);
        moreView.setText(StringRes.all);
        // moreView is measured up front so onMeasure knows its width before it is ever attached.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(maxNameLength, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        moreView.measure(childWidthSpec, childHeightSpec);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null) {
                    Intent intent = new Intent(getContext(), AllNameActivity.class);
                    intent.putExtra("names", items);
                    getContext().startActivity(intent);
                }
            }
        });
        itemViewInitializer.onInitializeView(moreView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count > 0) {
            int rightMost = 0;
            int offset = scrollOffset;
            int step;
            // Step per gap, for example scrollOffset 30 with 4 children gives step max(1, 30/3) =
            // 10; the Math.max(1, ...) keeps a single child from dividing by zero.
            if (scrollOffset >= 0) {
                step = Math.max(1, offset / Math.max(1, (count - 1)));
            } else {
                step = Math.min(-1, offset / Math.max(1, (count - 1)));
            }
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int left = rightMost;
                int right = left + childWidth;
                child.layout(left, 0, right, child.getMeasuredHeight());
                rightMost = right;
                // spread the remaining offset over the gaps between children
                int extra;
                // Each gap takes one step until the offset runs out: with 30 and step 10 the gaps
                // get 10, 10, 10, and any remainder falls after the last child, where it moves
                // nothing.
                if (step >= 0) {
                    extra = offset > step
                            ? step : offset;
                    offset = Math.max(0, offset - step);
                } else {
                    extra = offset < step
                            ? step : offset;
                    offset = Math.min(0, offset - step);
                }
                rightMost += nameSpacing;
                // With the "all" label disabled, children keep plain nameSpacing gaps and
                // scrollOffset is ignored.
                if (!addMoreEnabled) {
                    extra = 0;
                }
                rightMost += extra;
            }
        }
    }

    /**
     * On KITKAT and older, having a parent stands in for being attached to a window.
     */
    private boolean isAttachedCompat(View view) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? view.isAttachedToWindow() : view.getParent() != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (items != null && items.items != null) {
            int maxWidth = getMeasuredWidth();


            // Each label is capped at maxNameLength wide, and its height is left free.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(maxNameLength, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int usedWidth = 0;
            int count = items.items.size();
            int childCount = getChildCount();
            // New views are inflated only on a pass that starts with no children (setItems drops
            // the old ones). Later passes re-bind the existing children and never add more.
            boolean reqNewView = childCount > 0 ? false : true;
            int i = 0;
            int height = 0;
            while ((i + itemOffset) < count) {
                int idx = i + itemOffset;
                DisplayItem item = items.items.get(idx);
                TextView tv = (TextView) getChildAt(i);
                // With no child at this index and no inflating allowed, the item is skipped and
                // the loop moves on.
                if (tv == null) {
                    if (reqNewView) {
                        tv = (TextView) inflater.inflate(LayoutRes.name, this, false);
                        tv.setOnClickListener(itemClickListener);
                        addView(tv);
                        itemViewInitializer.onInitializeView(tv);
                        tv.setText(item.title);
                        tv.measure(childWidthSpec, childHeightSpec);
                        height = tv.getMeasuredHeight();
                        int nameWidth = tv.getMeasuredWidth();
                        // A label that would reach or pass the row width is removed again and ends
                        // the pass: with maxWidth 500, usedWidth 420 and a 90-wide name, 510 >=
                        // 500 drops it.
                        if (usedWidth + nameWidth >= maxWidth) {
                            removeView(tv);
                            break;
                        }
                        usedWidth += nameSpacing + nameWidth;
                    }
                } else {
                    // moreView keeps its own text, yet still counts for the item at this index.
                    if (tv != moreView) {
                        tv.setText(item.title);
                    }
                    tv.measure(childWidthSpec, childHeightSpec);
                    height = tv.getMeasuredHeight();
                    usedWidth += nameSpacing + tv.getMeasuredWidth();
                }
                i++;
            }
            // When fewer children than the items from itemOffset on are shown, trailing children are
            // dropped until their widths plus spacing cover moreView's width.
            if (items.items.size() != itemOffset + getChildCount() && addMoreEnabled) {
                // Skipped when moreView is already a child, so it is never added twice.
                if (!isAttachedCompat(moreView)) {
                    int moreViewWidth = moreView.getMeasuredWidth();
                    int removeWidth = 0;
                    while (removeWidth < moreViewWidth && getChildCount() > 0) {
                        View view = getChildAt(getChildCount() - 1);
                        removeWidth += view.getMeasuredWidth() + nameSpacing;
                        removeView(view);
                    }
                    // usedWidth swaps the removed widths for moreView's: with moreView 100 wide
                    // and two removed labels of 60 plus spacing 10, usedWidth changes by 100 - 140
                    // + 10 = -30.
                    usedWidth += moreViewWidth - removeWidth + nameSpacing;
                    addView(moreView);
                }
            }

            // usedWidth ends with one extra spacing, so the spare width is maxWidth - usedWidth +
            // nameSpacing: 1000 - 960 + 20 = 60; when every item fits, the old scrollOffset is
            // kept.
            if ((usedWidth - nameSpacing) != maxWidth && ((itemOffset + getChildCount()) != items.items.size())) {
                scrollOffset = maxWidth - (usedWidth) + nameSpacing;
            }
            // Row height is that of the last label measured, and stays 0 when the list is empty.
            setMeasuredDimension(getMeasuredWidth(), height);

        }
    }

    /**
     * Maps a clicked child back to its item through itemOffset; moreView has its own listener and
     * never lands here.
     */
    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (items != null && items.items != null) {
                int index = indexOfChild(view);
                if (index != -1) {
                    DisplayItem item = items.items.get(itemOffset + index);
                    // A launch failure is printed and swallowed, so a bad item cannot crash the
                    // row.
                    try {
                        ItemLauncher.launch(getContext(), item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * No relayout is requested; the flag takes effect on the next measure and layout.
     */
    void setAddMore(boolean enabled) {
        addMoreEnabled = enabled;
    }

    /**
     * Dropping every child makes the next onMeasure start with none, the only pass that inflates
     * new labels.
     */
    public void setItems(Block<DisplayItem> items, int itemOffset) {
        this.itemOffset = itemOffset;
        this.items = items;
        removeAllViews();
        requestLayout();
    }
}
