package com.fenrerex.videoplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.videoplayer.util.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PlayerSkipAdViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * AccountManager is one instance for the whole process, so signing out after each test clears
     * the user and any granted vouchers before the next test.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().signOut();
    }

    /**
     * Uses product "p1", then idles the main looper so the posted voucher answer has been applied
     * before getTips is read.
     */
    private PlayerSkipAdView tipsFor(String desc) {
        PlayerSkipAdView view = new PlayerSkipAdView(context);
        view.setTips(desc, "p1");
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void voucherOfSignedInUserExtendsTheTip() {
        assertEquals("Skip ads with VIP", tipsFor("Skip ads with VIP").getTips());

        AccountManager.getInstance().signIn("u1");
        // Signed in but with no voucher for "p1", the answer is (false, null) and the tip still
        // stays as given.
        assertEquals("Skip ads with VIP", tipsFor("Skip ads with VIP").getTips());
        AccountManager.getInstance().grantVoucher("p1", "30 days");
        assertEquals("Skip ads with VIP, a voucher covers 30 days", tipsFor("Skip ads with VIP").getTips());
        // The voucher text follows ", " in the case above but comes straight after "!" here.
        assertEquals("Skip ads!a voucher covers 30 days", tipsFor("Skip ads!").getTips());
    }

    @Test
    public void fullScreenLayoutTellsToPressOk() {
        RelativeLayout parent = new RelativeLayout(context);
        PlayerSkipAdView view = new PlayerSkipAdView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the view sits in a RelativeLayout parent
        // before setFullScreen is called.
        parent.addView(view, new RelativeLayout.LayoutParams(-1, -2));
        view.setFullScreen(true);
        assertEquals("Press OK to buy", ((TextView) view.findViewById(IdRes.vp_skip_ad_tv_title)).getText().toString());
        view.setFullScreen(false);
        assertEquals("Enter full screen to buy", ((TextView) view.findViewById(IdRes.vp_skip_ad_tv_title)).getText().toString());
    }

    @Test
    public void lateVoucherAnswerLeavesTheNewTip() {
        AccountManager.getInstance().signIn("u1");
        AccountManager.getInstance().grantVoucher("p1", "30 days");
        PlayerSkipAdView view = new PlayerSkipAdView(context);
        view.setTips("Skip ads with VIP", "p1");
        // setDesc runs before the looper is idled, so the voucher answer for the earlier setTips
        // arrives after it and must not bring the voucher tip back.
        view.setDesc("Skip ads!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Skip ads!", view.getTips());
    }
}
