/*
 * Shows the current account's video coupons grouped by the hour they expire, with a button that
 * opens an intent taken from config. loadData fetches the coupon config, which holds the intent
 * URI and the no-coupons text. Alongside that request it gets an OAuth token for the account,
 * asking for one if none is cached, and then calls queryCoupons. queryCoupons counts coupons per
 * deadline hour in mDeadlineMap, makes a labelled group for each hour, and shows them in a grid
 * with one column per group, up to four. No token or no coupons shows a single no-coupons group
 * instead.
 */
package com.fenrerex.tvhome.business.user.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.StringRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.tvhome.app.BaseFragment;
import com.fenrerex.tvhome.async.DataCallback;
import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.util.AnimationUtil;
import com.fenrerex.tvhome.loader.CouponConfigRequest;
import com.fenrerex.tvhome.model.coupon.Coupon;
import com.fenrerex.tvhome.model.coupon.CouponConfig;
import com.fenrerex.tvhome.model.coupon.Coupons;
import com.fenrerex.tvhome.model.media.OAuth;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.util.CouponApi;
import com.fenrerex.tvhome.util.OAuthHelper;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CouponsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Maps deadline key to coupon count, kept in first-seen order for display. Cleared before each
     * count.
     */
    private LinkedHashMap<String, Integer> mDeadlineMap;
    private RecyclerView mRecycler;
    private View mUseBtn;
    /**
     * Text for the no-coupons group. It is null until the config request succeeds.
     */
    private String noCouponsMsg;
    /**
     * Intent URI from the coupon config, read on each click. It is null until the config arrives.
     */
    private String url;

    /**
     * Shows each group as a row with its count plus a counter suffix, and its text below. The
     * adapter keeps the list it was given, so the config callback can change group 0's text and
     * notify the row in place.
     */
    public static class CouponGroupAdapter extends RecyclerView.Adapter<CouponGroupAdapter.VH> {
        private List<Coupons.Group> mGroups;

        public static class VH extends RecyclerView.ViewHolder {
            public TextView num;
            public TextView subtitle;

            public VH(View view) {
                super(view);
                this.num = view.findViewById(IdRes.coupon_num_tv);
                this.subtitle = view.findViewById(IdRes.coupon_subtitle_tv);
            }
        }

        @Override
        public void onBindViewHolder(VH vh, int position) {
            Coupons.Group item = getItem(position);
            vh.num.setText(item.num + "张");
            vh.subtitle.setText(item.text);
        }

        public Coupons.Group getItem(int position) {
            return this.mGroups.get(position);
        }

        @Override
        public int getItemCount() {
            return this.mGroups.size();
        }

        public CouponGroupAdapter(List<Coupons.Group> groups) {
            this.mGroups = groups;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_coupon, parent, false));
        }
    }

    private void loadData() {
        // The config request and the coupon query run independently. url and noCouponsMsg may
        // still be null when the coupon result arrives or the button is clicked; a no-coupons
        // group shown by then takes the message when the config comes.
        HttpClient.getInstance().create(CouponConfigRequest.class).getCouponConfig().scheduleOn(SchedulerProvider.mainThread()).enqueue(new HttpCallback<CouponConfig>(this) {
            @Override
            public void onSuccess(HttpResponse<CouponConfig> httpResponse) {
                CouponConfig config = httpResponse.getBody();
                Log.d("CouponsDebug", "coupon# get coupon config success");
                CouponsFragment.this.url = config.android_intent;
                CouponsFragment.this.noCouponsMsg = config.no_coupons_message;
                // The adapter check covers the case where no coupon result is shown yet. A leading
                // count of 0 marks the message group, since deadline groups always count at least
                // one coupon.
                if (mRecycler.getAdapter() instanceof CouponGroupAdapter && mRecycler.getAdapter().getItemCount() > 0
                        && ((CouponGroupAdapter) mRecycler.getAdapter()).getItem(0).num == 0) {
                    ((CouponGroupAdapter) mRecycler.getAdapter()).getItem(0).text = noCouponsMsg;
                    mRecycler.getAdapter().notifyItemChanged(0);
                }
            }

            @Override
            public void onFailure(HttpResponse<CouponConfig> httpResponse) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("coupon# get coupon config failure, msg:");
                stringBuilder.append(httpResponse.getError().toString());
                Log.d("CouponsDebug", stringBuilder.toString());
            }
        });
        UserSession session = UserSession.getInstance();
        // The token lookup uses the account key when an account is signed in, else the default
        // key. The same 80 is passed when asking for a new token.
        OAuth oAuth = AccountManager.getInstance().getOAuth(80, session.hasAccount() ? session.getAccountKey() : session.getDefaultKey());
        if (oAuth == null) {
            OAuthHelper.getInstance().requestOAuth(80, new DataCallback<OAuth>() {
                @Override
                public void call(boolean ok, OAuth oAuth) {
                    // Without a token, no query runs and a one-column message group is shown.
                    if (oAuth != null) {
                        CouponsFragment.this.queryCoupons(oAuth.openId);
                        return;
                    }
                    Coupons coupons = new Coupons();
                    coupons.groups = new ArrayList();
                    coupons.groups.add(new Coupons.Group(CouponsFragment.this.noCouponsMsg, 0));
                    CouponsFragment.this.mRecycler.setLayoutManager(new GridLayoutManager(CouponsFragment.this.getActivity(), 1));
                    CouponsFragment.this.mRecycler.setAdapter(new CouponGroupAdapter(coupons.groups));
                }
            });
        } else {
            queryCoupons(oAuth.openId);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the configured intent with an extra carrying the empty-movies notice text. Any
        // failure to parse the URI or start the activity is caught and only printed.
        if (view.getId() == IdRes.use_btn) {
            try {
                Intent intent = Intent.parseUri(this.url, 0);
                intent.putExtra("notify_content", getString(StringRes.coupon_movies_empty_notify));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_coupons, container, false);
    }

    private void queryCoupons(String openId) {
        // Failure only logs, so the recycler keeps whatever it showed before.
        CouponApi.fetchCoupons(getActivity(), true, openId, new HttpCallback<Coupons>() {
            @Override
            public void onFailure(HttpResponse<Coupons> httpResponse) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("coupon# Query coupons failure, msg:");
                stringBuilder.append(httpResponse.getError().toString());
                Log.d("CouponsDebug", stringBuilder.toString());
            }

            @Override
            public void onSuccess(HttpResponse<Coupons> httpResponse) {
                Coupons coupons = httpResponse.getBody();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("coupon# Query coupons success. code: ");
                stringBuilder.append(coupons.code);
                stringBuilder.append(", msg: ");
                stringBuilder.append(coupons.msg);
                Log.d("CouponsDebug", stringBuilder.toString());
                StringBuilder reasonLog;
                int columns = 1;
                // Only code A00000 with a non-null result counts as success. Any other response
                // shows the message group.
                if ("A00000".equals(coupons.code) && coupons.result != null) {
                    List<Coupon> vodCoupons = coupons.result.vodCoupons;
                    if (vodCoupons != null && vodCoupons.size() > 0) {
                        StringBuilder totalLog = new StringBuilder();
                        totalLog.append("coupon# total = ");
                        totalLog.append(vodCoupons.size());
                        Log.d("CouponsDebug", totalLog.toString());
                        // Count coupons per deadline, truncated to the hour
                        CouponsFragment.this.mDeadlineMap.clear();
                        for (Coupon coupon : vodCoupons) {
                            // Cuts at the first ':'. For "yyyy-MM-dd HH:mm:ss" this drops the
                            // minutes and seconds, giving "yyyy-MM-dd HH". A deadline without ':'
                            // throws here.
                            String hour = coupon.deadline.substring(0, coupon.deadline.indexOf(":"));
                            if (CouponsFragment.this.mDeadlineMap.containsKey(hour)) {
                                CouponsFragment.this.mDeadlineMap.put(hour, Integer.valueOf(CouponsFragment.this.mDeadlineMap.get(hour).intValue() + 1));
                            } else {
                                CouponsFragment.this.mDeadlineMap.put(hour, Integer.valueOf(1));
                            }
                        }
                        // One column per distinct hour, capped at 4. For example, deadlines in 6
                        // different hours make 6 groups laid out in 4 columns, so two spill onto a
                        // second row.
                        columns = CouponsFragment.this.mDeadlineMap.size();
                        if (columns >= 4) {
                            columns = 4;
                        }
                        if (columns > 0) {
                            coupons.groups = new ArrayList();
                            for (String deadline : CouponsFragment.this.mDeadlineMap.keySet()) {
                                // A new formatter is made for each key. Parsing and formatting
                                // again gives back a well-formed key unchanged.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
                                try {
                                    StringBuilder label = new StringBuilder();
                                    // The key is "yyyy-MM-dd HH", so the label shows the hour
                                    // of its group. Keys that fail to parse are skipped but still
                                    // count toward the columns.
                                    label.append(simpleDateFormat.format(simpleDateFormat.parse(deadline)));
                                    // Adds the minutes and the expiry suffix, so the key for hour
                                    // 18 ends in "18:00" followed by the suffix.
                                    label.append(":00 到期");
                                    coupons.groups.add(new Coupons.Group(label.toString(), CouponsFragment.this.mDeadlineMap.get(deadline).intValue()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Log.d("CouponsDebug", "coupon# no coupon left.");
                        coupons.groups = new ArrayList();
                        coupons.groups.add(new Coupons.Group(CouponsFragment.this.noCouponsMsg, 0));
                    }
                } else {
                    reasonLog = new StringBuilder();
                    reasonLog.append("coupon# no coupon , Reason: , msg: ");
                    reasonLog.append(coupons.msg);
                    Log.d("CouponsDebug", reasonLog.toString());
                    coupons.groups = new ArrayList();
                    coupons.groups.add(new Coupons.Group(CouponsFragment.this.noCouponsMsg, 0));
                }
                // On every no-coupon path columns stays 1, so the single message group fills one column.
                CouponsFragment.this.mRecycler.setLayoutManager(new GridLayoutManager(CouponsFragment.this.getActivity(), columns));
                CouponsFragment.this.mRecycler.setAdapter(new CouponGroupAdapter(coupons.groups));
            }
        });
    }

    public CouponsFragment() {
        // The map is made here, once per fragment, so it exists before any query callback and is
        // reused by later queries.
        this.mDeadlineMap = new LinkedHashMap();
    }

    @Override
    protected void initViews(View view) {
        this.mRecycler = view.findViewById(IdRes.coupons_rv);
        // The recycler takes no focus and the use button asks for it, so focus starts on the
        // button. The button grows to 1.05 with a duration of 150 when it gains focus and shrinks
        // back when it loses it.
        this.mRecycler.setFocusable(false);
        this.mRecycler.setHasFixedSize(true);
        this.mUseBtn = view.findViewById(IdRes.use_btn);
        this.mUseBtn.requestFocus();
        this.mUseBtn.setOnClickListener(this);
        this.mUseBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AnimationUtil.scale(view, 1.0f, 1.05f, 150);
                } else {
                    AnimationUtil.scale(view, 1.05f, 1.0f, 150);
                }
            }
        });
    }

    @Override
    protected void onFragmentReady() {
        // Each call starts a new config request and a new coupon query.
        loadData();
    }
}
