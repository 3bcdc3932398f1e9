/*
 * Shows an untitled spinner on a transparent window over the activity. BACK is swallowed unless a
 * condition has been set and reports that it is met.
 */
package com.fenrerex.tvhome.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.fenrerex.tvhome.background.Condition;

/**
 * A spinner over the screen while work runs. BACK closes it only when its condition is met.
 */
public class ProgressDialog extends Dialog {
    /**
     * Stays null until setCondition is called, and while it is null BACK never closes the dialog.
     */
    private Condition condition;

    public ProgressDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public void onBackPressed() {
        // Evaluated on each BACK press, so the condition can turn true while the dialog is open.
        if (condition != null && condition.isMet()) {
            dismiss();
        }
    }
}
