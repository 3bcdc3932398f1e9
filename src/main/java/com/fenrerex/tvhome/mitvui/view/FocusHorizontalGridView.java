/*
 * Extends a leanback horizontal row with behaviour at its ends. When a left or right focus search
 * finds nothing, or only the view already focused, the row either bounces that view with a spring
 * or, in some cases, keeps focus on it. Otherwise it raises a FocusVerticalGridView static flag
 * and calls FocusVerticalGridView.sendKeyEvent with a vertical D-pad code. Results that are
 * status-bar buttons are refused the same way.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.leanback.widget.HorizontalGridView;

import java.util.ArrayList;

public class FocusHorizontalGridView extends HorizontalGridView {

    /**
     * Holds the view that started the latest search, so the result can be compared with it.
     */
    private View lastFocused;

    private boolean springOnLeft;
    private boolean springOnRight;
    private boolean allowEdgeFocus;

    public FocusHorizontalGridView(Context context) {
        this(context, null);
    }

    public FocusHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpringOnLeft(boolean springOnLeft) {
        this.springOnLeft = springOnLeft;
    }

    public void setAllowEdgeFocus(boolean allowEdgeFocus) {
        this.allowEdgeFocus = allowEdgeFocus;
    }

    /**
     * Sets the only flag that turns on the right-edge spring; there is no separate setter for it.
     */
    public void enableSpringEdges() {
        setSpringOnLeft(true);
        springOnRight = true;
        setAllowEdgeFocus(true);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus() || FocusVerticalGridView.focusNextChildDown || FocusVerticalGridView.nextFocusToFirstChild){
            super.addFocusables(views, direction, focusableMode);
        } else{
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        lastFocused = focused;
        View ret = super.focusSearch(focused, direction);
        // A null result, or one equal to the starting view, means focus cannot move further in
        // this direction.
        if(ret == null || ret == lastFocused){
            if(direction == FOCUS_RIGHT){
                if(springOnRight) {
                    animateSpringTranslate(ret);
                } else {
                    // Focus stays on the current view only while it is not the adapter's last
                    // item. Example: with 10 items, position 9 falls through to the DOWN key
                    // event.
                    if(allowEdgeFocus && ret == lastFocused && ret!= null && getAdapter()!= null && getChildAdapterPosition(ret) != getAdapter().getItemCount()-1) {
                        return ret;
                    }
                    FocusVerticalGridView.focusNextChildDown = true;
                    FocusVerticalGridView.sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
                }
            }

            if (direction == FOCUS_LEFT) {
                if (springOnLeft) {
                    animateSpringTranslate(ret);
                } else {
                    // Mirrors the right edge: position 0 falls through to the UP key event, and
                    // any other position keeps focus.
                    if (allowEdgeFocus && ret == lastFocused && ret != null && getAdapter()!= null && getChildAdapterPosition(ret) != 0) {
                        return ret;
                    }
                    FocusVerticalGridView.focusPrevChildUp = true;
                    FocusVerticalGridView.sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
                }
            }

            return ret;
        }

        // means this is a SystemUi button.
        if (ret.getClass().getName().contains("StatusBarButton")) {
            // Returning null leaves focus where it is and calls sendKeyEvent with DPAD_UP instead.
            FocusVerticalGridView.focusPrevChildUp = true;
            FocusVerticalGridView.sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
            return null;
        }
        return ret;
    }

    protected void animateSpringTranslate(View view) {
        if (view == null) return;

        // The view starts 10 px to the right and springs back to 0. A damping ratio below 1 makes
        // it overshoot and oscillate, and the high stiffness keeps the bounce short.
        SpringAnimation springAnimWechat = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X, 0.0F);

        springAnimWechat.setStartValue(10.0F);
        springAnimWechat.getSpring().setDampingRatio(0.23F);
        springAnimWechat.getSpring().setStiffness(3000.0F);
        springAnimWechat.start();
    }
}
