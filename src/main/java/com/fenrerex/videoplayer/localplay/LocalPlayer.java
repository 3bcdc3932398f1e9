package com.fenrerex.videoplayer.localplay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.controller.LocalVideoUIController;
import com.fenrerex.videoplayer.fragment.BasePlayer;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.localplay.subtitle.SubtitleTrack;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;
import com.fenrerex.videoplayer.localplay.widget.SubtitleStyleBar;
import com.fenrerex.videoplayer.localplay.widget.SubtitleView;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.LocalUri;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.fenrerex.videoplayer.provider.MenuProvider;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import com.fenrerex.videoplayer.widget.menu.MenuView;
import com.fenrerex.videoplayer.widget.menu.ScreenScaleMenu;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.middleware.TvSettingImpl;
import com.miui.videoplayer.middleware.TvSettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays a local file in a VideoFragment with the local overlay (LocalVideoUIController), which it
 * gives the episodes (the files of the same kind beside it, by name; its loader plays the chosen
 * one) and the LocalPlayMenu. The overlay's SubtitleView shows the .srt file beside the playing
 * video in the stored style, which the SubtitleStyleBar (opened from the menu) changes.
 */
public class LocalPlayer extends BasePlayer implements MenuProvider {
    private static final String TAG = "LocalPlayer";

    private final FrameLayout mContainer;
    private final List<Episode> mEpisodes = new ArrayList<Episode>();
    private final List<File> mFiles = new ArrayList<File>();
    private File mFile;
    private final Map<String, String> mExtras;
    private final UriLoader mLoader;
    private VideoFragment mVideoFragment;
    private SubtitleView mSubtitleView;
    /**
     * The playing file's subtitles; null while none is loaded.
     */
    private SubtitleTrack mTrack;

    /**
     * The local kind of play request: a local play (playInfo or scraperInfo extras) or a file data
     * URI.
     */
    public static boolean isLocal(Player.PlayInfo info) {
        if (!info.isSimple() || info.mExtras.get("local_play") == null) {
            return false;
        }
        return !"scheme".equals(info.mExtras.get("sendby"))
                || "file".equals(Uri.parse(((Player.PlayInfo.Simple) info.mDetail).mUri).getScheme());
    }

    public LocalPlayer(Activity activity, FrameLayout container, Player.PlayInfo info) {
        super(activity, container);
        mContainer = container;
        mExtras = info.mExtras;
        Player.PlayInfo.Simple simple = (Player.PlayInfo.Simple) info.mDetail;
        Uri uri = Uri.parse(simple.mUri);
        mFile = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        String ci = "1";
        File[] files = mFile != null && mFile.getParentFile() != null ? mFile.getParentFile().listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && extension(file).equalsIgnoreCase(extension(mFile))) {
                    Episode episode = new Episode();
                    episode.setCi(String.valueOf(mEpisodes.size() + 1));
                    episode.setName(file.getName().substring(0, file.getName().length() - extension(file).length()));
                    mEpisodes.add(episode);
                    mFiles.add(file);
                    if (file.getName().equals(mFile.getName())) {
                        ci = episode.getCi();
                    }
                }
            }
        }
        mUri = new LocalUri(uri, simple.mTitle, ci);
        // A bare loader, as for a plain address (PlayerActivity), that loads the chosen file.
        mLoader = new TvUriLoader(activity) {
            /**
             * The chosen file of the folder, with its subtitles.
             */
            @Override
            public void loadEpisode(Episode ep, OnUriLoadedListener listener) {
                mFile = mFiles.get(mEpisodes.indexOf(ep));
                loadSubtitles();
                listener.onUriLoaded(ep.getCi(), new LocalUri(Uri.fromFile(mFile), ep.getName(), ep.getCi()));
            }
        };
    }

    private static String extension(File file) {
        int dot = file.getName().lastIndexOf('.');
        return dot >= 0 ? file.getName().substring(dot) : "";
    }

    @Override
    public UriLoader getUriLoader() {
        return mLoader;
    }

    /**
     * Puts the fragment with the local overlay into the container and plays the file.
     */
    public void play() {
        Activity activity = (Activity) mContext;
        Bundle bundle = new Bundle();
        bundle.putInt("ui_controller_type", VideoFragment.CONTROLLER_LOCAL);
        mVideoFragment = new VideoFragment();
        mVideoFragment.setArguments(bundle);
        mVideoFragment.setCorePlayer(this);
        mVideoFragment.setExtra(mExtras);
        activity.getFragmentManager().beginTransaction()
                .replace(mContainer.getId(), mVideoFragment)
                .commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        LocalVideoUIController controller = (LocalVideoUIController) mVideoFragment.getController();
        controller.setMenuProvider(this);
        attachSubtitles(controller);
        onPlay(mUri);
    }

    /**
     * The subtitle view takes the stored style, follows the style bar and shows the .srt file
     * beside the video while the view is on screen. The overlay has the focus again once the bar
     * is hidden.
     */
    private void attachSubtitles(final LocalVideoUIController controller) {
        final SubtitleView view = controller.findViewById(R.id.subtitle_view);
        mSubtitleView = view;
        SubtitleStyleBar bar = controller.findViewById(R.id.subtitle_style_bar);
        view.setVideoView(mVideoView);
        PlayerPreference pref = PlayerPreference.getInstance();
        view.setSubtitleTextSize(pref.getSubtitleSize(view.getSubtitleTextSize()));
        view.setSubtitleTextTypefacePath(pref.getSubtitleTypefacePath(null));
        view.setSubtitleColors(pref.getSubtitleColor(view.getSubtitleBodyColor()),
                pref.getSubtitleEdgeColor(view.getSubtitleEdgeColor()));
        view.setSubtitleTextAlpha(pref.getSubtitleAlpha(0xff));
        view.setSubtitlePadding(pref.getSubtitlePadding(-100));
        bar.setOnSubtitleSettingListener(new SubtitleStyleBar.SubtitleSettingListener() {
            @Override
            public void onOffsetChanged(int offset) {
                view.setSubtitlePadding(offset);
            }

            @Override
            public void onFontSizeChanged(float size) {
                view.setSubtitleTextSize(size);
            }

            @Override
            public void onTypefaceChanged(String path) {
                view.setSubtitleTextTypefacePath(path);
            }

            @Override
            public void onColorChanged(int color, int edgeColor) {
                view.setSubtitleColors(color, edgeColor);
            }

            @Override
            public void onAlphaChanged(int alpha) {
                view.setSubtitleTextAlpha(alpha);
            }

            @Override
            public void onBarHidden() {
                controller.requestFocus();
            }

            @Override
            public void onSettingsClosed() {
                onBarHidden();
            }

            @Override
            public void onPaddingChanged(int padding) {
                view.setSubtitlePadding(padding);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mTrack != null) {
                    mTrack.stop();
                }
            }
        });
        loadSubtitles();
    }

    /**
     * Shows the .srt file beside the playing file, if there is one, instead of the previous file's
     * (update(-1) clears what that one shows).
     */
    private void loadSubtitles() {
        if (mTrack != null) {
            mTrack.update(-1);
            mTrack.stop();
            mTrack = null;
        }
        File srt = mFile != null ? SubtitleTrack.findBeside(mFile.getPath()) : null;
        if (srt == null) {
            return;
        }
        try {
            mTrack = new SubtitleTrack(SubtitleTrack.parse(srt), mSubtitleView);
            mTrack.start(mVideoFragment.getPlayer());
        } catch (Exception e) {
            DKLog.e(TAG, "subtitles of " + srt + ": " + e);
        }
    }

    @Override
    public List<Episode> getEpisodeData() {
        return mEpisodes;
    }

    @Override
    public boolean canSelectEpisode() {
        return mEpisodes.size() > 1;
    }

    /**
     * The local menu: screen scale (the video view lays the picture out again) and advanced
     * settings (heard by the overlay); while a subtitle is loaded, their subtitle style row closes
     * the menu and gives the focused style bar the keys. The menu has its own MenuInfo, which holds
     * that row's action for this player only.
     */
    @Override
    public MenuView createMenuView() {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTvSettingManager(TvSettingManager.instance(TvSettingImpl.instance(mContext)));
        final LocalPlayMenu menu = new LocalPlayMenu(mContext, menuInfo);
        final SubtitleStyleBar bar = mVideoFragment.getController().findViewById(R.id.subtitle_style_bar);
        menuInfo.setSubtitleSettings(mTrack == null ? null : new Runnable() {
            @Override
            public void run() {
                menu.hide();
                bar.setVisibility(View.VISIBLE);
                bar.requestFocus();
            }
        });
        menu.setVideoProxy(mVideoProxy);
        menu.setOnAdvanceSettingListener(mVideoFragment.getController());
        menu.setOnScreenScaleListener(new ScreenScaleMenu.ScreenScaleListener() {
            @Override
            public void onScreenScaleChanged(int ratio) {
                mVideoView.asView().requestLayout();
            }
        });
        return menu;
    }
}
