package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.util.Logger;

/**
 * The user centre (android.intent.action.HOME_USER_CENTER, and the app's launcher entry): loads
 * its page from the feed server and shows it in a UserPageFragment under the page's title. For
 * android.intent.action.PLAY_RECORD_WITH_FAVOR it shows the play records and favourites page in a
 * UserFavorPageFragment.
 */
public class UserCenterActivity extends FragmentActivity {

    private static final String ACTION_FAVOR = "android.intent.action.PLAY_RECORD_WITH_FAVOR";

    private final FeedRequestEngine loader = new FeedRequestEngine();

    /** The page's feed URL, relative to the content server. */
    protected String getFeedUrl() {
        return isFavorPage() ? "feed/v1/page?id=play_record_favor" : "feed/v1/page?id=user_center";
    }

    private boolean isFavorPage() {
        return ACTION_FAVOR.equals(getIntent().getAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);
        if (savedInstanceState != null) {
            return;
        }
        loader.submitRequest(new FeedRequest(getFeedUrl(), new FeedRequestCallback() {
            @Override
            public void onSuccess(FeedRequest request) {
                if (isFinishing() || isDestroyed() || request.result == null) {
                    return;
                }
                ((TextView) findViewById(R.id.page_header)).setText(request.result.title);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.page_container, isFavorPage()
                                ? UserFavorPageFragment.newInstance(request.result, 0)
                                : UserPageFragment.newInstance(request.result, 0))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onFailure(FeedRequest request) {
                Logger.log("UserCenterActivity", "page load failed: " + request.error);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        loader.reset();
        super.onDestroy();
    }
}
