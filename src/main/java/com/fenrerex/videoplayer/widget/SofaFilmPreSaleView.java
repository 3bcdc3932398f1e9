package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.model.OnlineUri;

/**
 * The pre-sale offer shown at the end of a sofa-cinema trailer: OK opens the pre-sale page.
 */
public class SofaFilmPreSaleView extends TextView {

    public SofaFilmPreSaleView(Context context) {
        super(context);
    }

    public SofaFilmPreSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(OnlineUri uri) {
        setText(getContext().getString(R.string.vp_sofa_film_presale, uri.getTitle()));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
