/*
 * Shows a CouponsFragment that fills the activity's content view.
 */
package com.fenrerex.tvhome.business.user.coupon;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The coupons page (action com.fenrerex.intent.action.VOUCHER_PAGE).
 */
public class CouponsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would put a second on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CouponsFragment()).commit();
        }
    }
}
