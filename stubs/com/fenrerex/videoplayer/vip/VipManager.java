package com.fenrerex.videoplayer.vip;

import android.os.Handler;
import android.os.Looper;

import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineEpisode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing service's buy-ahead state (episodes offered before their release, to
 * buy one by one). It keeps the episodes the loader hands it; no ahead episode has been bought, so
 * every ahead episode is one to buy, and one after another unbought ahead episode is a jump.
 * Loading the ahead episodes answers the listener on the main thread without changing the list.
 */
public class VipManager {

    public interface EpisodesUpdatedListener {
        void onEPisodesUpdated();
    }

    private static final VipManager INSTANCE = new VipManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAheadEnabled;
    private String mCpMid;
    private List<Episode> mEpisodes = new ArrayList<>();
    private EpisodesUpdatedListener mListener;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public void setAheadEnabled(boolean enabled) {
        mAheadEnabled = enabled;
    }

    public void setCpMid(String cpMid) {
        mCpMid = cpMid;
    }

    public String getCpContentId() {
        return mCpMid;
    }

    public void setEpisodes(List<Episode> episodes) {
        mEpisodes = episodes != null ? episodes : new ArrayList<Episode>();
    }

    public void setEpisodesListener(EpisodesUpdatedListener listener) {
        mListener = listener;
    }

    public boolean hasAheadEpisodes() {
        if (!mAheadEnabled) {
            return false;
        }
        for (Episode ep : mEpisodes) {
            if (isAhead(ep)) {
                return true;
            }
        }
        return false;
    }

    public void loadAheadEpisodes(String mediaId, List<Episode> episodes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEPisodesUpdated();
                }
            }
        });
    }

    public boolean isBuyAhead(Episode ep) {
        return mAheadEnabled && isAhead(ep);
    }

    /**
     * An ahead episode with an unbought ahead episode before it in the list.
     */
    public boolean isJumpEpisode(Episode ep) {
        if (!isBuyAhead(ep)) {
            return false;
        }
        for (Episode e : mEpisodes) {
            if (e == ep || (e.getCi() != null && e.getCi().equals(ep.getCi()))) {
                return false;
            }
            if (isAhead(e)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAhead(Episode ep) {
        return ep instanceof OnlineEpisode && ((OnlineEpisode) ep).isAhead();
    }
}
