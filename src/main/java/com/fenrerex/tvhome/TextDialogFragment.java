/*
 * Shows a text dialog with an optional title, body, positive and negative button, and button
 * colour style. DialogBuilder collects the texts and the style into an argument Bundle, and
 * build() attaches it to a new dialog and shows it at once through the activity's fragment
 * manager. initViews finds the views and wires each button to its listener. onViewCreated then
 * reads the Bundle to fill in texts, show the buttons that were given and apply colours. Callers
 * set the click listeners on the dialog that build() returns.
 */
package com.fenrerex.tvhome;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.model.BtnStyle;
import com.fenrerex.tvhome.util.DensityUtils;
import com.fenrerex.tvhome.util.DrawableUtils;

public class TextDialogFragment extends BaseDialog {

    public static class DialogBuilder {
        private FragmentActivity activity;
        private Bundle arguments;

        /**
         * Rejects a null activity up front, because build() needs its fragment manager to show the
         * dialog.
         */
        public DialogBuilder(FragmentActivity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("fragmentActivity cannot be null");
            }
            this.arguments = new Bundle();
            this.activity = activity;
        }

        /**
         * Null text is skipped, so the key stays absent and onViewCreated leaves that view as the
         * layout defines it instead of setting null.
         */
        public DialogBuilder setBody(String text) {
            if (text != null) {
                this.arguments.putString("argBody", text);
            }
            return this;
        }

        public DialogBuilder setNegativeButton(String text) {
            if (text != null) {
                this.arguments.putString("argNegativeButton", text);
            }
            return this;
        }

        public DialogBuilder setPositiveButton(String text) {
            if (text != null) {
                // This key is spelled exactly as onViewCreated reads it; both places must change
                // together, or the positive text is never applied.
                this.arguments.putString("argPositvieButton", text);
            }
            return this;
        }

        public DialogBuilder setBtnStyle(BtnStyle btnStyle) {
            if (btnStyle != null) {
                this.arguments.putSerializable("argBtnStyle", btnStyle);
            }
            return this;
        }

        public DialogBuilder setTitle(String text) {
            if (text != null) {
                this.arguments.putString("argTitle", text);
            }
            return this;
        }

        /**
         * Shows as well as builds, so calling it twice shows two dialogs; listeners go on the
         * returned instance afterwards.
         */
        public TextDialogFragment build() {
            TextDialogFragment dialog = new TextDialogFragment();
            dialog.setArguments(this.arguments);
            dialog.showDialog(this.activity.getSupportFragmentManager());
            return dialog;
        }
    }

    private TextView subTitleView;
    private TextView titleView;
    private PositiveClickListener positiveListener;
    private Button positiveButton;
    private NegativeClickListener negativeListener;
    private Button negativeButton;

    public interface PositiveClickListener {
        void onPositiveClick();
    }

    public interface NegativeClickListener {
        void onNegativeClick();
    }

    public void setPositiveListener(PositiveClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(NegativeClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_text;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view fields used below are filled by initViews; they must be set by this point, or
        // the calls below throw NullPointerException.
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout.LayoutParams layoutParams;
        ColorStateList colorStateList;
        Drawable background;
        if (getArguments() != null && getArguments().containsKey("argTitle")) {
            titleView.setText(getArguments().getString("argTitle"));
        }
        if (getArguments() != null && getArguments().containsKey("argBody")) {
            subTitleView.setText(getArguments().getString("argBody"));
        }
        // A button is made visible only when its text was given, and a lone button is widened to
        // 350 dp. For example, a dialog built with only setPositiveButton gets one 350 dp positive
        // button, and the negative one keeps its layout state.
        if (getArguments() != null && getArguments().containsKey("argPositvieButton")) {
            positiveButton.setText(getArguments().getString("argPositvieButton"));
            positiveButton.setVisibility(View.VISIBLE);
            if (!getArguments().containsKey("argNegativeButton")) {
                layoutParams = (ConstraintLayout.LayoutParams) positiveButton.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(350.0F);
                positiveButton.setLayoutParams(layoutParams);
            }
        }
        if (getArguments() != null && getArguments().containsKey("argNegativeButton")) {
            negativeButton.setText(getArguments().getString("argNegativeButton"));
            negativeButton.setVisibility(View.VISIBLE);
            if (!getArguments().containsKey("argPositvieButton")) {
                layoutParams = (ConstraintLayout.LayoutParams) negativeButton.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(350.0F);
                negativeButton.setLayoutParams(layoutParams);
            }
        }
        if (getArguments() != null && getArguments().containsKey("argBtnStyle")) {
            BtnStyle btnStyle = (BtnStyle) getArguments().getSerializable("argBtnStyle");
            if (btnStyle != null) {
                // Both text colours must be non-empty; if either is missing, neither button's text
                // colour changes.
                if (!(TextUtils.isEmpty(btnStyle.textColor) || TextUtils.isEmpty(btnStyle.focusTextColor))) {
                    // The negated state matches any state that is not focused. For example,
                    // textColor "#FFFFFF" with focusTextColor "#000000" gives white text normally
                    // and black when focused. Color.parseColor throws IllegalArgumentException on
                    // a string it cannot parse.
                    colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_focused}, new int[]{android.R.attr.state_focused}}, new int[]{Color.parseColor(btnStyle.textColor), Color.parseColor(btnStyle.focusTextColor)});
                    this.positiveButton.setTextColor(colorStateList);
                    this.negativeButton.setTextColor(colorStateList);
                }
                // Both background colours must be non-empty, or both buttons keep their layout
                // backgrounds.
                if (!(TextUtils.isEmpty(btnStyle.bgColor) || TextUtils.isEmpty(btnStyle.focusBgColor))) {
                    Drawable normalBgDrawable = DrawableUtils.createColorDrawable(btnStyle.bgColor, 3);
                    Drawable focusedBgDrawable = DrawableUtils.createColorDrawable(btnStyle.focusBgColor, 3);
                    background = DrawableUtils.createFocusStateDrawable(normalBgDrawable, focusedBgDrawable);
                    // Built a second time so each button gets its own state-list drawable object
                    // instead of sharing one.
                    StateListDrawable negativeBackground = DrawableUtils.createFocusStateDrawable(normalBgDrawable, focusedBgDrawable);
                    this.positiveButton.setBackground(background);
                    this.negativeButton.setBackground(negativeBackground);
                }
            }
        }
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        positiveButton = view.findViewById(R.id.btn_positive);
        negativeButton = view.findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing; this handler only forwards the click
                // and does not dismiss the dialog itself.
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
            }
        });
    }
}
