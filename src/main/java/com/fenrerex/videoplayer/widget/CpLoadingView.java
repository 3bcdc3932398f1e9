/*
 * Loading overlay that inflates a layout holding a logo, a text line and a scan-light view, sizes
 * the logo and text for the current screen mode, and starts or stops the scan-light animation.
 * initViews runs in the constructor, so the child lookups are done before any public method can be
 * called. The loading flag keeps repeated show calls from restarting the animation, while hide
 * always stops it.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.mitvui.view.ScanLightView;
import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.util.DensityUtils;

import app.player.res.IdRes;
import app.player.res.LayoutRes;

public class CpLoadingView extends FrameLayout {

    private Context context;

    private ImageView logo;
    private TextView loadingText;

    private ScanLightView scanLight;
    /**
     * True between a show that started the animation and the next hide.
     */
    private boolean loading;

    public CpLoadingView(Context context) {
        this(context, null);
    }

    public CpLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The cast requires the logo's layout params to be RelativeLayout params, as set by its parent
     * in the inflated layout.
     */
    private void setLogoSize(int w, int h) {
        if (null == logo) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        lp.width = w;
        lp.height = h;
    }

    /**
     * The margin is in pixels, while the text size is read as sp.
     */
    private void setTextMetrics(int margin, int textSize) {
        if (null == loadingText) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingText.getLayoutParams();
        lp.topMargin = margin;
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(LayoutRes.cp_content_loading, this);
        loadingText = findViewById(IdRes.loading_text);
        logo = findViewById(IdRes.cp_logo);
        scanLight = findViewById(IdRes.bg_scan_light);
    }

    public void setLogo(int resId) {
        logo.setImageResource(resId);
    }

    /**
     * Full-screen modes get 18sp text with a 15dp gap; windowed modes keep the same 199x45dp logo
     * with 12sp text; ceiling halves the logo to 99.5x22.5dp with 8sp text. Modes not listed leave
     * the current sizes as they are.
     */
    public void setScreenMode(ScreenMode mode) {
        switch (mode) {
            case FULLSCREEN:
            case IMMERSE:
                setLogoSize(DensityUtils.dp2px(getContext(), 199f), DensityUtils.dp2px(getContext(), 45f));
                setTextMetrics(DensityUtils.dp2px(getContext(), 15f), 18);
                break;

            case WINDOWED:
            case PLAYLIST:
                setLogoSize(DensityUtils.dp2px(getContext(), 199f), DensityUtils.dp2px(getContext(), 45f));
                setTextMetrics(DensityUtils.dp2px(getContext(), 10f), 12);
                break;

            case CEILING:
                setLogoSize(DensityUtils.dp2px(getContext(), 99.5f), DensityUtils.dp2px(getContext(), 22.5f));
                setTextMetrics(DensityUtils.dp2px(getContext(), 5f), 8);
                break;
        }
    }

    public void setText(CharSequence text) {
        loadingText.setText(text);
    }

    public void hide() {
        // Stops the animation even when show was never called, then clears the flag so the next
        // show starts it again.
        scanLight.stopAnim();
        loading = false;
    }

    public void show() {
        if (!loading) {
            scanLight.startAnim();
            loading = true;
        }
    }
}
