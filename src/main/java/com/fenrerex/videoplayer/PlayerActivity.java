package com.fenrerex.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.fragment.BasePlayer;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.localplay.LocalPlayer;
import com.fenrerex.videoplayer.framework.base.BaseActivity;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;

/**
 * The player screen the app's play intents open (VIDEO_PLAY, PLAY_URL, airkan.play, SCHEME_PLAY,
 * VIEW with a data URI): reads the request with Player.PlayInfo.fromIntent and plays it full
 * screen in a VideoFragment. An online request plays its current episode (else the first) through
 * TvUriLoader; the others play their address as a single video. A request that cannot be read ends
 * the screen.
 */
public class PlayerActivity extends BaseActivity {

    private Player.PlayInfo mInfo;
    private TvUriLoader mLoader;
    private VideoFragment mFragment;
    private LocalPlayer mLocalPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = Player.PlayInfo.fromIntent(getIntent());
        if (mInfo == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.vp_player_root);
        setContentView(root);
        if (LocalPlayer.isLocal(mInfo)) {
            mLocalPlayer = new LocalPlayer(this, root, mInfo);
            return;
        }
        if (mInfo.isOnline()) {
            Player.PlayInfo.Sdk sdk = (Player.PlayInfo.Sdk) mInfo.mDetail;
            mLoader = new TvUriLoader(this, sdk.mMediaId, sdk.mCp, mInfo.mTitle, mInfo.mExtras.get("category"), 0, sdk.mEps, mInfo.mExtras);
            mLoader.setToken(mInfo.mToken);
        } else {
            mLoader = new TvUriLoader(this);
        }
        mFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("ui_controller_type", VideoFragment.CONTROLLER_FULL_SCREEN);
        mFragment.setArguments(args);
        mFragment.setCorePlayer(new BasePlayer(this, root) {
            @Override
            public UriLoader getUriLoader() {
                return mLoader;
            }
        });
        mFragment.setExtra(mInfo.mExtras);
        getFragmentManager().beginTransaction().add(root.getId(), mFragment).commit();
    }

    /**
     * The fragment's view now exists: the request starts playing, full screen.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mInfo == null) {
            return;
        }
        if (mLocalPlayer != null) {
            mLocalPlayer.play();
            return;
        }
        if (mInfo.isSimple()) {
            Player.PlayInfo.Simple simple = (Player.PlayInfo.Simple) mInfo.mDetail;
            mFragment.play(new OnlineUri(null, String.valueOf(simple.mIndex), simple.mTitle, null, 0,
                    new PlayUrlInfo(), Uri.parse(simple.mUri), 2, mInfo.mExtras, null));
            mFragment.prepareFullScreen();
            return;
        }
        final String ci = ((Player.PlayInfo.Sdk) mInfo.mDetail).mCi;
        // Once the episodes are in, the requested one (or the first) has its address loaded.
        mLoader.loadEpisodes(new UriLoader.OnUriLoadedListener() {
            @Override
            public void onUriLoaded(String loadedCi, BaseUri uri) {
                if (uri == null) {
                    mLoader.loadEpisode(mLoader.findEpisodeByCiAndMediaId(ci, null), this);
                } else {
                    mFragment.play(uri);
                    mFragment.prepareFullScreen();
                }
            }

            @Override
            public void onUriLoadError(String loadedCi, int code) {
                mFragment.showPlayError(code + 1000, code);
            }
        }, ci, 1);
    }

    @Override
    protected void onDestroy() {
        if (mLoader != null) {
            mLoader.cancel();
        }
        super.onDestroy();
    }
}
