/*
 * Shows a prompt over the player with a title and a description about skipping ads. setTips sets
 * the description at once. When a voucher id and a description are both given, it asks
 * AccountManager for the voucher and, on success, appends a formatted fee prompt. setFullScreen
 * swaps the title string and changes the margins and inner row height between full-screen and
 * windowed sizes. It casts this view's layout params to RelativeLayout.LayoutParams, so the view
 * must sit in a RelativeLayout.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.StringUtil;

import app.video.res.IdRes;
import app.video.res.LayoutRes;
import app.video.res.StringRes;

public class PlayerSkipAdView extends FrameLayout {

    private LinearLayout container;
    private TextView titleView;
    private TextView descView;

    public PlayerSkipAdView(Context context) {
        this(context, null);
    }

    /**
     * Reads the description back from its TextView; the voucher callback in setTips uses this to
     * check that its text is still shown.
     */
    public String getTips() {
        return descView.getText().toString();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public PlayerSkipAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(LayoutRes.vp_skip_ad_view, this);
        container = (LinearLayout) layout.findViewById(IdRes.vp_skip_ad_ll_container);
        titleView = (TextView) layout.findViewById(IdRes.vp_skip_ad_tv_title);
        descView = (TextView) layout.findViewById(IdRes.vp_skip_ad_tv_desc);
    }

    public void setTips(final String desc,String voucherId){
        descView.setText(desc);
        // No request is made for an empty id or an empty description.
        if(!TextUtils.isEmpty(voucherId) && !TextUtils.isEmpty(desc)){
            AccountManager.getInstance().requestVoucher(voucherId, new AccountManager.VoucherListener() {
                @Override
                public void onVoucherSuccess(boolean isUse, String consumeText) {
                    // A late answer for a description that has since been replaced is dropped.
                    if (isUse && desc.equals(getTips())) {
                        if(!TextUtils.isEmpty(consumeText)){
                           // The fee text fills a string resource. A description that already ends
                           // in punctuation gets the suffix directly; any other first gets the
                           // comma separator.
                           String suffix = String.format(getResources().getString(StringRes.vp_player_hints_voucher_fee_prompt),consumeText);
                            String separator = getResources().getString(StringRes.vp_player_symbol_comma);
                            StringBuilder sb = new StringBuilder();
                            sb.append(desc);
                            if(!StringUtil.endsWithPunctuation(desc)){
                                sb.append(separator);
                            }
                            sb.append(suffix);
                            descView.setText(sb.toString());
                        }
                    }
                }
                @Override
                public void onVoucherFailed() {

                }
            });
        }
    }

    public void setFullScreen(boolean fullScreen) {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) getLayoutParams();
        // Full screen uses 25 dp top and 80 dp side margins; windowed uses 8 dp and 50 dp.
        if (fullScreen) {
            titleView.setText(StringRes.vp_player_right_press_ok_buy);
            l.topMargin = DensityUtils.dp2px(getContext(), 25);
            l.leftMargin = DensityUtils.dp2px(getContext(), 80);
            l.rightMargin = DensityUtils.dp2px(getContext(), 80);
        } else {
            titleView.setText(StringRes.vp_enter_fullscreen_to_buy);
            l.topMargin = DensityUtils.dp2px(getContext(), 8);
            l.leftMargin = DensityUtils.dp2px(getContext(), 50);
            l.rightMargin = DensityUtils.dp2px(getContext(), 50);
        }

        // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, which is
        // the type this cast requires of the row's params.
        LayoutParams cl = (LayoutParams) container.getLayoutParams();
        // The row is 50 dp high in full screen and 36 dp windowed.
        cl.height = DensityUtils.dp2px(getContext(), fullScreen ? 50 : 36);
        cl.gravity = Gravity.CENTER_VERTICAL;
        container.setLayoutParams(cl);
        // Set again after editing so the new margins go through a layout request.
        setLayoutParams(l);
    }
}
