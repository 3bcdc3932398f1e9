package com.fenrerex.videoplayer.diagnose;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.framework.base.BaseActivity;

/**
 * The play-error diagnosis screen the player's diagnose button opens: shows the error it was
 * given (extras errorFrom, errorCode, source).
 */
public class DiagnoseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.vp_diagnose_error, getIntent().getStringExtra("errorFrom"),
                getIntent().getStringExtra("errorCode"), getIntent().getStringExtra("source")));
        setContentView(text);
    }
}
