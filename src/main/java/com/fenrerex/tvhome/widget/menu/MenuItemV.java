/*
 * Row view for a selectable menu group, showing the group's icon and title plus a flag when the
 * group has children. While focused it draws a nine-patch highlight behind its children, marks
 * itself selected and scales up by 5% with a bounce, then scales back linearly when focus leaves.
 * onFinishInflate finds the icon, label and flag views, so the row must be inflated before bind,
 * and bound before it takes focus.
 */
package com.fenrerex.tvhome.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;

public class MenuItemV extends LinearLayout {
    ImageView icon;
    TextView label;
    ImageView flag;

    Rect padding = new Rect();
    NinePatchDrawable highlight;
    Interpolator[] interpolators = new Interpolator[] {
            new BounceInterpolator(), new LinearInterpolator()
    };

    MenuGroup item;
    public MenuItemV(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlight = (NinePatchDrawable) getResources().getDrawable(DrawableRes.mitv_menu_highlight);
        // The nine-patch's padding is how far the highlight reaches past each edge of the row.
        highlight.getPadding(padding);
    }

    void bind(MenuGroup item) {
        this.item = item;

        icon.setImageResource(item.getIconRes());
        label.setText(item.getTitle());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isFocused()) {
            canvas.save();
            // Shifting by the padding places the highlight's content area over the row, so its
            // padded edges spill outside the row's bounds.
            canvas.translate(-padding.left, -padding.top);
            highlight.draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(IdRes.menu_icon);
        label = findViewById(IdRes.menu_txt);
        flag = findViewById(IdRes.menu_flag);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
        if (gainFocus) {
            // The flag shows only for groups with children. The item must have been set by bind
            // before the row can take focus.
            if (item.getChildCount() > 0) {
                flag.setVisibility(View.VISIBLE);
            }
            animate().scaleX(1.05f).scaleY(1.05f).setInterpolator(interpolators[0]);
        }
        else {
            flag.setVisibility(View.INVISIBLE);
            animate().scaleX(1f).scaleY(1f).setInterpolator(interpolators[1]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The highlight's size is the row size plus the padding on both sides. For example, a
        // 300x60 row with 20 px padding on every side gets a 340x100 highlight drawn from
        // (-20,-20).
        highlight.setBounds(0, 0, r - l + padding.left + padding.right,
                b - t + padding.top + padding.bottom);
    }

}
