/*
 * One page of the menu: a title above a scrolling column of rows, filled by bindPage from a
 * MenuPage's group. Selectable groups get a MenuItemV row and other items an adapter view inside a
 * MenuItemWrapperV; every row carries its MenuItem as tag and the menu's click listener. The page
 * object is shared with Menu. requestChildFocus writes the focused row's index and the scroll
 * offset into it, and bindPage and onRequestFocusInDescendants read them back, so returning to a
 * page restores its focus and scroll. MenuContainer draws the focused row last so its highlight
 * overlaps the rows beside it.
 */
package com.fenrerex.tvhome.widget.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;

public class MenuList extends FrameLayout {

    LayoutInflater inflater;



    TextView title;
    LinearLayout container;

    MenuScroller scroller;

    MenuAdapter adapter;
    Menu.MenuPage page;

    /**
     * Top margin of the row column, picked by the index of the last row, so short lists sit
     * further down. For example, 3 rows give index 2 and 92 dp, and 7 or more rows give 0.
     */
    static final int[] MARGINS_DP = { 142, 117, 92, 67, 42, 17, 0 };

    /**
     * MARGINS_DP converted to pixels once, in the constructor.
     */
    int[] itemMargins = new int[7];
    boolean hasChildFocus;

    public MenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        for (int i = 0, len = itemMargins.length; i < len; i++) {
            itemMargins[i] = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    MARGINS_DP[i], dm);
        }
    }

    public void bindPage(Menu.MenuPage page, MenuAdapter adapter, OnClickListener clickListener) {
        this.page = page;
        this.adapter = adapter;

        title.setText(page.title);

        // lastIndex is clamped to the table's last entry. bindPage expects a page with at least
        // one child, because lastIndex indexes the table.
        int size = this.page.item.getChildCount(),
                lastIndex = size - 1, //possible bottom ItemView index
                marginIdx = lastIndex >= itemMargins.length ? itemMargins.length - 1 : lastIndex;

        LayoutParams lp = (LayoutParams) container.getLayoutParams(); // FrameLayout.LayoutParams
        lp.topMargin = itemMargins[marginIdx];

        container.removeAllViews();
        // 默认焦点
        View focusableView = null;
        for (int i = 0; i < size; i++) {
            MenuItem child = this.page.item.getChild(i);
            View childV = null;
            if ((child instanceof MenuGroup) && (((MenuGroup) child).isSelectable())) {
                MenuGroup groupV = (MenuGroup) child;
                childV = inflater.inflate(LayoutRes.new_menu_itm, container, false);
                childV.setId(child.getItemId());
                Log.d("MenuList", child.getItemId() + " , " + groupV.getTitle());
                MenuItemV itemV = (MenuItemV) childV;
                itemV.bind(groupV);
                childV.setOnClickListener(clickListener);
                childV.setTag(child);
            }
            else {
                View contentV = adapter.createView(child, null);
                // The content mirrors the wrapper's pressed, focused and selected states, so the
                // adapter view can style itself from them.
                contentV.setDuplicateParentStateEnabled(true);

                ViewGroup wrapperV = (ViewGroup) inflater.inflate(
                        LayoutRes.new_menu_itm_wrapper, container, false);
                FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                contentLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                wrapperV.addView(contentV, contentLP);

                childV = wrapperV;
                childV.setOnClickListener(clickListener);
                childV.setTag(child);
            }
            // The first row gets the top background and is the default focus. A single row gets
            // only the top background, since the bottom case is an else.
            if (i == 0) {
                childV.setBackgroundResource(DrawableRes.mitv_menu_bg_top);
                focusableView = childV;
            }
            else if (lastIndex == i) {
                childV.setBackgroundResource(DrawableRes.mitv_menu_bg_bottom);
            }
            // The page's saved focus overrides the default; a new page keeps focusedIndex 0, the
            // first row.
            if (this.page.focusedIndex == i) {
                focusableView = childV;
            }

            hasChildFocus = false;
            container.addView(childV);
        }
        if (null != focusableView) {
            // Scroll is restored before focusing. The focus request then reaches
            // requestChildFocus, which records the index and may scroll again to bring the row
            // into view.
            scroller.scrollTo(0, this.page.scrollY);
            focusableView.requestFocus();
            final View focusView = focusableView;
            // Announces the focused row to accessibility services 500 ms after binding.
            focusableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }, 500);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(IdRes.menu_title);
        container = findViewById(IdRes.menu_ct);
        scroller = findViewById(IdRes.menu_scroller);
        // Lets the scroller run its onDraw, which ViewGroups skip by default.
        scroller.setWillNotDraw(false);
    }

    /**
     * While hasChildFocus is false, focus entering the page goes to the row at the saved index
     * rather than the nearest row in the direction of travel. If there is no such row, the default
     * search runs.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View focusableView = null;
        if (null != page && !hasChildFocus) {
            focusableView = container.getChildAt(page.focusedIndex);
        }
        else if (hasChildFocus){
            focusableView = container.findFocus();
        }
        if (null != focusableView) {
            return focusableView.requestFocus();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (!hasChildFocus) {
            // Records which row has focus and, when scrollToChild reports a scroll, the new
            // offset, so bindPage can restore both later.
            page.focusedIndex = container.indexOfChild(focused);
            if (scroller.scrollToChild(focused)) {
                page.scrollY = scroller.getScrollY();
            }
        }
    }

    public static class MenuContainer extends LinearLayout {

        public MenuContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            setChildrenDrawingOrderEnabled(true);
        }

        /**
         * Moves the focused child to the end of the drawing order and shifts the ones after it
         * forward. For example, 5 children with focus on child 1 draw as 0,2,3,4,1. With no
         * focused direct child, the default order is used.
         */
        @Override
        protected int getChildDrawingOrder(int childCount, int i) {
            View focusableChild = findFocus();
            int focusableIndex = indexOfChild(focusableChild);
            if (-1 == focusableIndex) {
                return super.getChildDrawingOrder(childCount, i);
            }
            if (i < focusableIndex) {
                return i;
            }
            if (i == childCount - 1) {
                return focusableIndex;
            }
            return i + 1;
        }

        @Override
        public void requestChildFocus(View child, View focused) {
            super.requestChildFocus(child, focused);
            // Redraws so the drawing order follows the new focus.
            invalidate();
        }
    }
}
