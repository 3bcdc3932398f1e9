package com.fenrerex.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.fragment.BasePlayer;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.framework.base.BaseActivity;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.LocalUri;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;

/**
 * The player screen the app's play intents open (VIDEO_PLAY, PLAY_URL, airkan.play, SCHEME_PLAY,
 * VIEW with a data URI): reads the request with Player.PlayInfo.fromIntent and plays it full
 * screen in a VideoFragment. An online request plays its current episode (else the first) through
 * TvUriLoader; the others play their address. A request that cannot be read ends the screen.
 */
public class PlayerActivity extends BaseActivity {

    private TvUriLoader mLoader;
    private VideoFragment mFragment;
    private Player.PlayInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Player.PlayInfo info = Player.PlayInfo.fromIntent(getIntent());
        if (info == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.vp_player_root);
        setContentView(root);
        if (info.isOnline()) {
            Player.PlayInfo.Sdk sdk = (Player.PlayInfo.Sdk) info.mDetail;
            mLoader = new TvUriLoader(this, sdk.mMediaId, sdk.mCp, info.mTitle, info.mExtras.get("category"), 0, sdk.mEps, info.mExtras);
            mLoader.setToken(info.mToken);
        }
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("ui_controller_type", VideoFragment.CONTROLLER_FULL_SCREEN);
        fragment.setArguments(args);
        fragment.setCorePlayer(new BasePlayer(this, root) {
            @Override
            public UriLoader getUriLoader() {
                return mLoader;
            }
        });
        fragment.setExtra(info.mExtras);
        getFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        mFragment = fragment;
        mInfo = info;
    }

    /**
     * The fragment's view now exists: full screen, and the request starts playing.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mFragment == null) {
            return;
        }
        final VideoFragment fragment = mFragment;
        final Player.PlayInfo info = mInfo;
        fragment.prepareFullScreen();
        if (info.isSimple()) {
            Player.PlayInfo.Simple simple = (Player.PlayInfo.Simple) info.mDetail;
            fragment.play(new LocalUri(Uri.parse(simple.mUri), simple.mTitle, String.valueOf(simple.mIndex)));
        } else if (mLoader != null) {
            final String ci = ((Player.PlayInfo.Sdk) info.mDetail).mCi;
            // Once the episodes are in, the requested one (or the first) has its address loaded.
            mLoader.loadEpisodes(new UriLoader.OnUriLoadedListener() {
                @Override
                public void onUriLoaded(String loadedCi, BaseUri uri) {
                    if (uri == null) {
                        mLoader.loadEpisode(mLoader.findEpisodeByCiAndMediaId(ci, null), this);
                    } else {
                        fragment.play(uri);
                    }
                }

                @Override
                public void onUriLoadError(String loadedCi, int code) {
                    fragment.showPlayError(code + 1000, code);
                }
            }, ci, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoader != null) {
            mLoader.cancel();
        }
        super.onDestroy();
    }
}
