/*
 * Builds a horizontal row of focusable labels, one per episode, each tagged with its Episode. The
 * stored selection (ci plus media id) is reapplied whenever the row is rebuilt. Clicks go to the
 * listener. fetchNextPage asks the loader for the page after its last one and, when asked to
 * refresh, rebuilds the row from the loader's whole list.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.TvUriLoader;

import java.util.List;

/**
 * A row of the media's episodes; the playing one is marked, choosing one tells the listener. It
 * can ask the loader for the next page of episodes.
 */
public class PlayerEpisodeList2 extends HorizontalScrollView {

    public interface EpisodeSelectedListener {
        void OnEpisodeSelected(Episode episode);
    }

    /**
     * The single child of the scroll view; all episode labels live here, and index order follows
     * the episode list.
     */
    private final LinearLayout mRow;
    private EpisodeSelectedListener mListener;
    private TvUriLoader mLoader;
    private String mSelectedCi;
    private String mSelectedMediaId;

    public PlayerEpisodeList2(Context context) {
        this(context, null);
    }

    public PlayerEpisodeList2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setOnEpisodeSelectedListener(EpisodeSelectedListener listener) {
        mListener = listener;
    }

    public void setTvUriLoader(TvUriLoader loader) {
        mLoader = loader;
    }

    public void setEpisodes(List<Episode> episodes) {
        // Old labels are dropped even when the new list is null, which leaves an empty row.
        mRow.removeAllViews();
        if (episodes == null) {
            return;
        }
        for (final Episode episode : episodes) {
            TextView item = new TextView(getContext());
            // Falls back to the ci when the name is null or empty.
            item.setText(!TextUtils.isEmpty(episode.getName()) ? episode.getName() : episode.getCi());
            item.setTextColor(Color.WHITE);
            item.setPadding(20, 10, 20, 10);
            item.setFocusable(true);
            // The tag is what setSelected and matches read back, so every child of the row must
            // carry its Episode.
            item.setTag(episode);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnEpisodeSelected(episode);
                    }
                }
            });
            mRow.addView(item);
        }
        // Reapplies the last selection so a reload, such as a fetched next page, keeps the playing
        // episode marked.
        setSelected(mSelectedCi, mSelectedMediaId);
    }

    /**
     * Marks the episode with the ci (and media id, for online episodes) as the one playing.
     */
    public void setSelected(String ci, String mediaId) {
        mSelectedCi = ci;
        mSelectedMediaId = mediaId;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View item = mRow.getChildAt(i);
            item.setSelected(matches((Episode) item.getTag()));
        }
    }

    private boolean matches(Episode episode) {
        // A ci mismatch, including a null ci against a non-null one, never matches.
        if (episode == null || !TextUtils.equals(episode.getCi(), mSelectedCi)) {
            return false;
        }
        // A local episode matches on ci alone. An online one also needs the same id, unless no
        // media id was given. With ci "3" and media id null, every episode whose ci is "3" is
        // marked.
        return !(episode instanceof OnlineEpisode) || mSelectedMediaId == null
                || TextUtils.equals(((OnlineEpisode) episode).getId(), mSelectedMediaId);
    }

    public void focusCurrentEpisode() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            // Takes the first marked label; with none marked, the first label gets focus, and an
            // empty row gets nothing.
            if (mRow.getChildAt(i).isSelected()) {
                mRow.getChildAt(i).requestFocus();
                return;
            }
        }
        if (mRow.getChildCount() > 0) {
            mRow.getChildAt(0).requestFocus();
        }
    }

    /**
     * Loads the page after the last loaded one, when the server has one; the list refreshes when it
     * comes.
     */
    public void fetchNextPage(boolean refresh) {
        // The selected ci is the key the loader pages by, so nothing is fetched before setSelected
        // has given one.
        if (mLoader == null || !mLoader.hasNextPageEpisodes() || mSelectedCi == null) {
            return;
        }
        // Requests page getLastPageIndex() + 1. Without refresh the listener is null and the row
        // is left as it is. A load error is ignored.
        mLoader.loadEpisodes(refresh ? new TvUriLoader.OnUriLoadedListener() {
            @Override
            public void onUriLoaded(String ci, BaseUri uri) {
                setEpisodes(mLoader.getEpisodeList());
            }

            @Override
            public void onUriLoadError(String ci, int code) {
            }
        } : null, mSelectedCi, mLoader.getLastPageIndex() + 1);
    }
}
