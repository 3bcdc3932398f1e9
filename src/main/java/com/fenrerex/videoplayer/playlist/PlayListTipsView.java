/*
 * Compound view that inflates a layout with a left and a right text label. The right label can be
 * extended, once a voucher request succeeds, with a fee prompt that arrives asynchronously.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.StringUtil;

import tv.player.res.IdRes;
import tv.player.res.LayoutRes;
import tv.player.res.StringRes;

public class PlayListTipsView extends FrameLayout {

    private TextView tvTipsRight;
    private TextView tvTipsLeft;

    public PlayListTipsView(@NonNull Context context) {
        this(context, null);
    }

    public PlayListTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.vp_playlist_tips_view, this);
        tvTipsLeft = view.findViewById(IdRes.vp_playlist_tips_left);
        tvTipsRight = view.findViewById(IdRes.vp_playlist_tips_right);
    }

    /**
     * Returns whatever the right label shows now, which includes the voucher text once that
     * callback has run.
     */
    public String getRightTips(){
        return tvTipsRight.getText().toString();
    }
    public void setLeftText(String left) {
        tvTipsLeft.setText(left);
    }

    public void setRightText(String right) {
        tvTipsRight.setText(right);
    }

    /**
     * playerHints is shown at once. A voucher is requested only when both voucherId and
     * playerHints are non-empty. On success with a non-empty fee, the label is rewritten as hints,
     * then a comma, then the fee prompt. On failure or an empty fee, the plain hints stay.
     */
    public void setRightText(final String playerHints, String voucherId) {
        tvTipsRight.setText(playerHints);
        if (TextUtils.isEmpty(voucherId) || TextUtils.isEmpty(playerHints)) {
            return;
        }
        AccountManager.getInstance().requestVoucher(voucherId, new AccountManager.VoucherListener() {
            @Override
            public void onVoucherSuccess(boolean success, String fee) {
                if (success && !TextUtils.isEmpty(fee)) {
                    // The prompt resource is used as a format string, with the fee as its only
                    // argument.
                    String voucherFee = String.format(getResources().getString(StringRes.vp_player_hints_voucher_fee_prompt), fee);
                    String comma = getResources().getString(StringRes.vp_player_symbol_comma);
                    StringBuilder desc = new StringBuilder();
                    desc.append(playerHints);
                    if (!StringUtil.isEmpty(playerHints)) {
                        desc.append(comma);
                    }
                    desc.append(voucherFee);
                    tvTipsRight.setText(desc.toString());
                }
            }

            @Override
            public void onVoucherFailed() {

            }
        });

    }
}
