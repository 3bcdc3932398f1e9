/*
 * A vertical panel with three buttons (next, continue, exit) that report to the listener, above a
 * row of recommended titles. loadData requests titles only when the media id changes and adds one
 * button per title when the reply arrives. Picking a title sends a play intent, built from the
 * title and the stored play info's path extras, and finishes the activity, which setActivity must
 * supply first.
 */
package com.fenrerex.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.model.PlayExtra;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.util.IntentActionRegistry;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;
import com.fenrerex.videoplayer.network.api.RecommendApi;
import com.miui.video.util.DKLog;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

/**
 * The panel BACK opens over the player: next episode (when there is one), keep watching, exit, and
 * a row of titles the server recommends after the playing media. A chosen title is played by a new
 * play intent carrying the playing request's path; the player is left.
 */
public class PlayerRecommandHR extends LinearLayout {

    public interface RecommandListener {
        void onPlayNextSelected();

        void onPlayContinueSelected();

        void onPlayExitSelected();
    }

    private static final String TAG = "PlayerRecommandHR";
    /**
     * Extras copied from the playing request into each new play intent, so the new play keeps the
     * same path values.
     */
    private static final String[] PATH_KEYS = {"path", "path_long", "tab", "rootTab", "rootTabCode", "pos"};

    private final Button mNext;
    private final Button mContinue;
    private final LinearLayout mItems;
    private RecommandListener mListener;
    private HttpCallback<RecommendMediaInfo> mRequest;
    private String mMediaId;
    /**
     * True once a reply carried a data list, even an empty one; false after release or a failed
     * request.
     */
    private boolean mDataLoaded;
    /**
     * Set by the player; while false, isShowBlocked reports true.
     */
    private boolean mAvailable;
    private Activity mActivity;
    private Player.PlayInfo mPlayInfo;

    public PlayerRecommandHR(Context context) {
        this(context, null);
    }

    public PlayerRecommandHR(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        mNext = addButton(buttons, R.string.vp_recommend_play_next);
        mContinue = addButton(buttons, R.string.vp_recommend_continue);
        Button exit = addButton(buttons, R.string.vp_recommend_exit);
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayNextSelected();
                }
            }
        });
        mContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayContinueSelected();
                }
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayExitSelected();
                }
            }
        });
        addView(buttons);
        mItems = new LinearLayout(context);
        addView(mItems);
    }

    private Button addButton(LinearLayout parent, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        parent.addView(button);
        return button;
    }

    /**
     * The titles are requested once per media; the next-episode button follows hasNext.
     */
    public void loadData(String mediaId, String category, boolean hasNext, RecommandListener listener) {
        // Listener and next-button visibility are updated on every call, even when the request
        // below is skipped.
        mListener = listener;
        mNext.setVisibility(hasNext ? VISIBLE : GONE);
        // A null id, or the id already loaded or loading, sends no new request, so titles are
        // fetched once per media.
        if (mediaId == null || mediaId.equals(mMediaId)) {
            return;
        }
        // Drops the previous request and its title buttons before the new id is stored, since
        // release clears mMediaId.
        release();
        mMediaId = mediaId;
        mRequest = new HttpCallback<RecommendMediaInfo>() {
            @Override
            public void onSuccess(HttpResponse<RecommendMediaInfo> response) {
                RecommendMediaInfo body = response.getBody();
                // The loop below runs only when this is true, so a reply without a body or data
                // list adds no buttons.
                mDataLoaded = body != null && body.data != null;
                for (int i = 0; mDataLoaded && i < body.data.size(); i++) {
                    final RecommendMediaInfo.MediaInfo info = body.data.get(i);
                    Button item = new Button(getContext());
                    item.setText(info.title);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            play(info);
                        }
                    });
                    mItems.addView(item);
                }
            }

            @Override
            public void onFailure(HttpResponse<RecommendMediaInfo> response) {
                // On failure nothing is shown and mDataLoaded stays false.
                DKLog.w(TAG, "loadData failed: " + response.getError());
            }
        };
        HttpClient.getInstance().create(RecommendApi.class).getRecommend(mediaId, category)
                .observeOn(SchedulerProvider.mainThread()).subscribe(mRequest);
    }

    private void play(RecommendMediaInfo.MediaInfo info) {
        if (mActivity == null) {
            return;
        }
        PlayExtra extra = new PlayExtra();
        extra.mediaId = info.mediaid;
        extra.mediaName = info.title;
        extra.source = info.source;
        extra.currentCi = info.ci;
        Intent intent = new Intent("tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY");
        intent.putExtra("playInfo", GsonProvider.getGson().toJson(extra));
        // Skipped entirely without play info; otherwise each key is copied with whatever value the
        // extras hold for it.
        for (int i = 0; mPlayInfo != null && i < PATH_KEYS.length; i++) {
            intent.putExtra(PATH_KEYS[i], mPlayInfo.mExtras.get(PATH_KEYS[i]));
        }
        // Binds the intent to a package before it is started; the current activity then finishes,
        // so the player is left.
        IntentActionRegistry.bindIntentToPackage(mActivity, intent);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    public void release() {
        if (mRequest != null) {
            // Disposing stops a pending reply from adding buttons after the panel is cleared.
            mRequest.dispose();
        }
        mItems.removeAllViews();
        mMediaId = null;
        mDataLoaded = false;
    }

    /**
     * Until the player makes it available, BACK does not open it.
     */
    public boolean isShowBlocked() {
        return !mAvailable;
    }

    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setPlayInfo(Player.PlayInfo playInfo) {
        mPlayInfo = playInfo;
    }

    public void show() {
        // Focus goes to next when it is visible, otherwise to continue.
        setVisibility(VISIBLE);
        (mNext.getVisibility() == VISIBLE ? mNext : mContinue).requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
