/*
 * Resolves playable addresses for an online TV series, keeping a paged episode list and the play
 * info of the episode being played. A constructor with a media id fetches the first page of
 * episodes through loadEpisodes, and onEpisodesReady merges each page into mEpisodeList before
 * handing the list to VipManager. loadEpisode finds the list's copy of an episode and requests its
 * play urls in loadPlayUrls, whose failures are retried after a delay. A response goes through
 * setMediaUrlResult into onUrlsReady or onBakUrlsReady, which store it in mRawPlayUrlInfo and
 * build the OnlineUri passed to the listener. changeResolution, changeLanguage and the preload
 * helpers reuse that stored play info without a new request.
 */
package com.fenrerex.videoplayer.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.videoplayer.vip.VipManager;
import com.fenrerex.videoplayer.http.HttpErrorHelper;
import com.fenrerex.videoplayer.network.api.MediaApi;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.JobRunner;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.common.Utils;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvUriLoader extends UriLoader {

    /**
     * Receives the address built ahead of time for the following episode, so a caller can prepare
     * it before playback reaches that episode.
     */
    public interface OnPreLoadUriListener {
        void onPreLoadUri(OnlineUri uri);
    }

    private static final String TAG = "TvUriLoader";
    /**
     * Caps how many paid episodes ci2Episode swaps for the trailer source; the count lives in
     * mTrailerCount for the whole loader, across every page loaded.
     */
    private static final int MAX_TRAILERS = 2;
    private static final boolean ENABLE_GET_OPEN_ID = false;

    /**
     * Number of delayed retries loadPlayUrls makes after failed requests before it reports error
     * code 2 to the listener.
     */
    private static final int MAX_URL_RETRY_COUNT = 4;

    private final Context mContext;
    private final WeakReference<Context> mContextRef;
    /**
     * Holds the callback of each play-url request, so cancel can dispose every request still
     * pending.
     */
    private CompositeDisposable mCompositeList;

    protected int mResolution;
    protected String mCP;
    private String mMediaId;
    private String mMediaName;
    private String mCategory;
    private int mMediaSetStyle;
    private String mLanguage;
    private String mToken;
    private String mPlayInvoker;
    protected OnlineUri mPlayingUri;
    private UserInfo mUserInfo;
    /**
     * Counts trailer swaps made so far and is never reset, so once it reaches MAX_TRAILERS,
     * episodes from later pages keep their own source.
     */
    private int mTrailerCount = 0;
    /**
     * Ordered episodes of the media; server pages are prepended or appended in page order, and it
     * may be replaced wholesale by setExternalEpisodeList.
     */
    private List<Episode> mEpisodeList = new ArrayList<>();
    protected Map<String, String> mMediaExtras = Collections.emptyMap();

    /**
     * Play info of the last url response, or null after a failed one; changeResolution and
     * changeLanguage rebuild their uri from it.
     */
    protected PlayUrlInfo mRawPlayUrlInfo;
    private int mFirstPageIndex; // the page index of first frame of loaded episodes.
    private int mLastPageIndex; // the page index of last frame of loaded episodes.
    private boolean mHasNextPage;
    private boolean mHasPrevPage;
    private int mPlayCount;
    /**
     * Set by the first usable episode response; until then loadEpisode defers when ahead episodes
     * are expected, and an external list is held back.
     */
    private boolean mEpisodeListLoaded;
    /**
     * External list that arrived before the first episode response; onEpisodesReady applies it
     * once the fetched pages are merged.
     */
    private List<Episode> mExternalEpisodeList;
    /**
     * Set by cancel; every response, failure and pending retry checks it and returns without
     * reporting anything.
     */
    private boolean mCanceled;
    private boolean mHasAhead;

    /**
     * A loadEpisode call deferred while the episode list is not yet loaded; mEpisodesListener
     * replays it with the saved episode and listener, then clears all three fields.
     */
    private boolean mDelayLoadUrls;
    private Episode mDelayEpisode;
    private UriLoader.OnUriLoadedListener mDelayUriListener;

    /**
     * Failed attempts in the current play-url series; onUrlsReady resets it, so each new series
     * starts again at zero.
     */
    private int mRetryCount;
    private boolean mUseBackupIp;

    /**
     * Result of loading the following episode in advance; mEpisode holds the ci reported by the
     * load, not an episode object.
     */
    public static class EpisodeUrlHolder {
        public String mEpisode;
        public BaseUri mUri;
        public PlayUrlInfo mRawPlayUrlInfo;

        /**
         * Matches only online episodes whose ci and media id both equal those of the stored online
         * uri; a null or plain episode, or an incomplete holder, never matches.
         */
        public boolean isMatch(Episode ep) {
            return isValid() && ep instanceof OnlineEpisode && mUri instanceof OnlineUri
                    && TextUtils.equals(ep.getCi(), mUri.getCi())
                    && TextUtils.equals(((OnlineEpisode) ep).getId(), ((OnlineUri) mUri).getMediaId());
        }

        public boolean isValid() {
            return mEpisode != null && mUri != null && mRawPlayUrlInfo != null;
        }
    }

    /**
     * Set by preloadNextEpisodeUrl and cleared again when that load fails; it is kept after use,
     * so the same result can be handed out more than once.
     */
    EpisodeUrlHolder mNextEpisodeUrl;


    /**
     * Leaves the media id, cp and category unset, so getResolution reads the general preference
     * and loadEpisodes would return at once until a media id exists.
     */
    public TvUriLoader(Context context) {
        mContext = context.getApplicationContext();
        mContextRef = new WeakReference<>(context);
        mCompositeList = new CompositeDisposable();
        mToken = null;
        mPlayInvoker = null;
        mResolution = ResolutionUtil.mapResolution(getResolution());
    }

    /**
     * Fields are assigned before getResolution runs because it reads mCategory and mCP; the
     * constructor then requests page 1 around the first passed episode's ci, with no listener.
     */
    public TvUriLoader(Context context, final String videoId, String cp, final String title,
            String category,
            int mediaSetStyle, List<Episode> episodes, Map<String, String> extras) {
        mContext = context.getApplicationContext();
        mContextRef = new WeakReference<>(context);
        mCompositeList = new CompositeDisposable();
        mToken = null;
        mPlayInvoker = null;

        mCP = cp;
        mMediaId = videoId;
        mMediaName = title;
        mCategory = category;
        mMediaSetStyle = mediaSetStyle;
        // The passed episodes are copied in, and the list is replaced by the fetched page once the
        // first episode response arrives.
        mEpisodeList.addAll(episodes);
        mMediaExtras = extras;

        mResolution = ResolutionUtil.mapResolution(getResolution());

        mLanguage = PlayerPreference.getInstance().getPreferLanguage();
        // With an empty list the ci is null, so the server chooses the page's position; a failure
        // here has no listener, so it is only logged.
        loadEpisodes(null, !ListUtils.isEmpty(mEpisodeList) ? mEpisodeList.get(0).getCi() : null, 1);
    }

    /*
        Loads a page of episodes around a CI from the server.
        once server has responded, the listener's onUriLoaded method is invoked.
     */
    public void loadEpisodes(final OnUriLoadedListener uriListener, String ci, final int pageIndex) {
        DKLog.i(TAG, "loadEpisodes, ci: " + ci + ", page: " + pageIndex);
        // Without a media id no request is made and the listener is never called.
        if (TextUtils.isEmpty(mMediaId)) {
            return;
        }

        // The "ref" extra is sent as the request's origin position; it stays null when the extras
        // map is null.
        String fromPosition = null;
        if (mMediaExtras != null) {
            fromPosition = mMediaExtras.get("ref");
        }

        Observable tvObservable = HttpClient.getInstance().create(MediaApi.class).getMediaCiInfo(mMediaId, ci, pageIndex, fromPosition)
                .observeOn(SchedulerProvider.mainThread());
        tvObservable.subscribe(new HttpCallback<MediaCiInfoT>() {
            @Override
            public void onFailure(HttpResponse<MediaCiInfoT> error) {
                DKLog.w(TAG, "loadEpisodes, onFailure: " + HttpErrorHelper.describe(error));
                // A transport failure goes through the same path as a bad body, so the listener
                // receives error code 4.
                onEpisodesReady(null, uriListener);
            }

            @Override
            public void onSuccess(HttpResponse<MediaCiInfoT> response) {
                DKLog.i(TAG, "loadEpisodes, onResponse eps:" + response.getBody());
                onEpisodesReady(response.getBody(), uriListener);
            }
        });
    }

    /**
     * Builds a list episode from one server ci entry and may rewrite that entry in place to point
     * at the trailer source.
     */
    private OnlineEpisode ci2Episode(MediaCiInfoT.CiData ci, MediaCiInfoT.TrailerData trailer, List<String> trailerCiList,
            String videoname, int mediaType) {
        // A media the user has paid for keeps its real source on every ci, as does any ci missing
        // from trailer_ci, any ci not marked fee 1 with trial_status 0, and every ci after the
        // first MAX_TRAILERS swaps.
        boolean isPaid = "1".equalsIgnoreCase(mMediaExtras.get("paid"));
        if (trailer != null && ci.fee == 1 && ci.trial_status == 0 && mTrailerCount < MAX_TRAILERS && trailerCiList != null
                && trailerCiList.contains(ci.ci)
                && !isPaid) {
            mTrailerCount++;
            // The real source and media id are kept in the backUp fields before they are
            // overwritten; buildOnlineUri later passes backUpMediaid into the OnlineUri.
            ci.backUpSource = ci.source;
            ci.backUpMediaid = ci.mediaid;

            ci.content_type = 2;
            ci.source = trailer.source;
            ci.mediaid = trailer.mediaid;
            ci.fee = 0;

        }
        OnlineEpisode episode = new OnlineEpisode();
        episode.setCi(ci.ci);
        // Only display style 0 is kept; any other value is stored as media type 1.
        episode.setMediaType(mediaType == 0 ? 0 : 1);
        episode.setContentType(ci.content_type);
        episode.setCp(ci.source);
        // A ci without its own media id falls back to the loader's media id.
        episode.setId(!TextUtils.isEmpty(ci.mediaid) ? ci.mediaid : mMediaId);
        // Attaches whatever play info was stored last, which is null before any url request
        // succeeds.
        episode.setPlayInfo(getPlayUrlInfo());
        episode.setCidata(ci);
        episode.setFee(ci.fee);
        // The name comes from the ci, then the response's media name, then the loader's name
        // followed by the ci date.
        if (!TextUtils.isEmpty(ci.videoname)) {
            episode.setName(ci.videoname);
        } else if (!TextUtils.isEmpty(videoname)) {
            episode.setName(videoname);
        } else {
            episode.setName(mMediaName + " " + ci.date);
        }
        return episode;
    }

    private void onEpisodesReady(MediaCiInfoT mediaCiInfoT, OnUriLoadedListener listener) {
        // A null body, a body that is not ok, missing data or an empty ci list all count as
        // failure; the current list and page state are left untouched.
        if (mediaCiInfoT == null
                || !mediaCiInfoT.isOk()
                || mediaCiInfoT.data == null || ListUtils.isEmpty(mediaCiInfoT.data.mediaciinfo)) {
            DKLog.e(TAG, "failed to fetch episode list.-> " + (mediaCiInfoT != null ? mediaCiInfoT.status : "null"));
            if (listener != null) {
                onError(4, listener);
            }
            return;
        }

        // From here on, loadEpisode no longer defers and setExternalEpisodeList replaces the list
        // immediately.
        mEpisodeListLoaded = true;

        List<Episode> fetchedEpisodes = new ArrayList<>();
        for (final MediaCiInfoT.CiData ci : mediaCiInfoT.data.mediaciinfo) {
            fetchedEpisodes.add(ci2Episode(ci, mediaCiInfoT.data.trailer, mediaCiInfoT.data.trailer_ci, mediaCiInfoT.data.medianame, mediaCiInfoT.data.display_style));
        }

        // A first page index of 0 marks that nothing was loaded yet; if the server itself reports
        // page 0, the next response is also treated as the first and replaces the list.
        if (mFirstPageIndex == 0) {
            MediaCiInfoT.PageInfo pageInfo = mediaCiInfoT.data.pages;
            mFirstPageIndex = mLastPageIndex = pageInfo.page;
            mEpisodeList = fetchedEpisodes;
            mHasPrevPage = pageInfo.has_pre;
            mHasNextPage = pageInfo.has_next;
            mPlayCount = pageInfo.playcount;
        } else {
            int loadedPageIndex = mediaCiInfoT.data.pages.page;
            // Later pages grow the window at either end: with pages 3 loaded first, page 2 is
            // prepended and makes the first index 2, page 4 is appended and makes the last index
            // 4; a page already inside the window is dropped.
            if (loadedPageIndex < mFirstPageIndex) {
                mFirstPageIndex = loadedPageIndex;
                mEpisodeList.addAll(0, fetchedEpisodes);
                mHasPrevPage = mediaCiInfoT.data.pages.has_pre;
            } else if (loadedPageIndex > mLastPageIndex) {
                mLastPageIndex = loadedPageIndex;
                mEpisodeList.addAll(fetchedEpisodes);
                mHasNextPage = mediaCiInfoT.data.pages.has_next;
            }
        }
        /*
         * If episode list is sent to TvUriLoader before loading completed,
         * external episode list should replace fetched episode list.
         */
        if (mExternalEpisodeList != null) {
            // Runs after mEpisodeListLoaded is set, so the external list replaces the merged one
            // and the page window collapses to page 1.
            setExternalEpisodeList(mExternalEpisodeList);
            mExternalEpisodeList = null;
        }

        if (listener != null) {
            // Success is signalled with a null ci and uri, meaning the episode list changed rather
            // than an address being ready.
            listener.onUriLoaded(null, null);
        }

        VipManager vipManager = VipManager.getInstance();
        // Ahead settings and the merged list are given to VipManager after every successful page,
        // not only the first.
        vipManager.setAheadEnabled(mediaCiInfoT.data.ahead_enabled);
        if (!ListUtils.isEmpty(mediaCiInfoT.data.cpmid)) {
            vipManager.setCpMid(mediaCiInfoT.data.cpmid.get(0).mid);
        }
        // The listener is registered before the episodes are set, so VipManager has it when ahead
        // episodes are loaded.
        vipManager.setEpisodesListener(mEpisodesListener);
        vipManager.setEpisodes(mEpisodeList);
        if (vipManager.hasAheadEpisodes()) {
            DKLog.i(TAG, "onEpisodesReady, has ahead episodes");
            vipManager.loadAheadEpisodes(mMediaId, mEpisodeList);
        } else {
            DKLog.i(TAG, "onEpisodesReady, no ahead episodes");
            // With no ahead episodes the deferred loadEpisode call, if any, is replayed at once.
            mEpisodesListener.onEPisodesUpdated();
        }
    }

    /**
     * Reports an error code with a null ci; nothing happens without a listener.
     */
    private void onError(int error, UriLoader.OnUriLoadedListener listener) {
        if (listener != null) {
            listener.onUriLoadError(null, error);
        }
    }

    /**
     * Builds the uri for one episode from a url response; returns null when either is missing.
     */
    private OnlineUri buildOnlineUri(PlayUrlInfo mediaUrlData, OnlineEpisode ep, int definition, Uri external, Map<String, String> extras, String lang, int offset) {
        if (ep == null || mediaUrlData == null) {
            DKLog.i(TAG, "episode and sourceUrls can not be null!!!");
            return null;
        }
        String name;
        // The title comes from the response's video name, then the loader's media name, then the
        // episode's name.
        if (!TextUtils.isEmpty(mediaUrlData.videoname)) {
            name = mediaUrlData.videoname;
        } else if (!TextUtils.isEmpty(mMediaName)) {
            name = mMediaName;
        } else {
            name = ep.getName();
        }

        // Works on a new map, so the loader's own extras are not changed by the vip and fee
        // entries added below.
        extras = new HashMap<>(extras);
        Map<String, String> vipInfo = buildVipInfo(mediaUrlData);
        extras.putAll(vipInfo);

        extras.put("xiaomi_vip", AccountManager.getInstance().isVip() ? "1" : "0");
        extras.put("xiaomi_kid_vip", AccountManager.getInstance().isKidVip() ? "1" : "0");
        extras.put("fee", "" + ep.getFee());
        // This put comes after the vip info, so the response's video_play_type is the value stored
        // under that key.
        extras.put("video_play_type", "" + mediaUrlData.video_play_type);

        DKLog.i(TAG, "buildOnlineUri, extras: " + extras);
        int mediaType = ep.getMediaType();
        // A non-negative style in the response overrides the episode's media type; a negative
        // style keeps the episode's.
        if (mediaUrlData.style >= 0 && mediaUrlData.style != mediaType) {
            mediaType = mediaUrlData.style;
        }

        OnlineUri uri = null;
        // A web invoker in the extras selects WebOnlineUri; otherwise an episode with ci data
        // carries its backup media id, and one without uses the plain constructor.
        if (TextUtils.equals("maoyan_h5", extras.get("invoker"))) {
            uri = new WebOnlineUri(!TextUtils.isEmpty(ep.getId()) ? ep.getId() : mMediaId,
                    ep.getCi(), name, !TextUtils.isEmpty(ep.getCp()) ? ep.getCp() : mCP, definition,
                    mediaUrlData, external, mediaType, extras, lang);
        } else if (ep.getCiData() != null) {
            DKLog.i(TAG, "backUpMediaid " + ep.getCiData().backUpMediaid);
            uri = new OnlineUri(!TextUtils.isEmpty(ep.getId()) ? ep.getId() : mMediaId,
                    ep.getCiData().backUpMediaid, ep.getCi(), name, !TextUtils.isEmpty(ep.getCp()) ? ep.getCp() : mCP, definition,
                    mediaUrlData, external, mediaType, extras, lang);
        } else {
            uri = new OnlineUri(!TextUtils.isEmpty(ep.getId()) ? ep.getId() : mMediaId,
                    ep.getCi(), name, !TextUtils.isEmpty(ep.getCp()) ? ep.getCp() : mCP, definition,
                    mediaUrlData, external, mediaType, extras, lang);
        }
        uri.setCategory(mCategory);
        uri.setContentType(ep.getContentType());

        // An offset of zero or less leaves the uri's start position unset.
        if (offset > 0) {
            uri.setOffset(offset);
        }
        return uri;
    }

    /**
     * Turns a url response into a success or an error code for the listener and records a
     * statistics event for each failure.
     */
    private void setMediaUrlResult(PlayUrlInfo response, OnlineEpisode ep, OnUriLoadedListener uriLoadedListener) {
        if (response == null) {
            // A null body reports error code 3 and is logged with status -1.
            onUrlsReady(null, ep, null, uriLoadedListener, 0, 3);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("status", "-1");
            StatisticsRecorder.recordEvent("EventMediaUrlRespDataError", extras);
            return;
        }
        switch (response.status) {
        case 0:
            // Status 0 succeeds only if at least one of the four quality lists has entries; with
            // all four empty it is reported as error code 3 with reason no_videoinfo.
            if (ListUtils.isEmpty(response.normal)
                    && ListUtils.isEmpty(response.high)
                    && ListUtils.isEmpty(response.superInfo)
                    && ListUtils.isEmpty(response.fourk)) {
                onUrlsReady(null, ep, null, uriLoadedListener, 0, 3);
                HashMap<String, String> extras = new HashMap<>();
                extras.put("status", String.valueOf(response.status));
                extras.put("reason", "no_videoinfo");
                StatisticsRecorder.recordEvent("EventMediaUrlRespDataError", extras);
            } else {
                onUrlsReady(response, ep, null, uriLoadedListener, 0, 0); //success
            }
            break;
        case 9999:
            // Status 9999 is reported as error code 5 and logged as system busy; any other status
            // gives error code 3.
            onUrlsReady(null, ep, null, uriLoadedListener, 0, 5);
            HashMap<String, String> busyExtras = new HashMap<>();
            busyExtras.put("status", String.valueOf(response.status));
            busyExtras.put("reason", "system_busy");
            StatisticsRecorder.recordEvent("EventMediaUrlSystemBusy", busyExtras);
            break;
        default:
            onUrlsReady(null, ep, null, uriLoadedListener, 0, 3);
            HashMap<String, String> errorExtras = new HashMap<>();
            errorExtras.put("status", String.valueOf(response.status));
            StatisticsRecorder.recordEvent("EventMediaUrlRespDataError", errorExtras);
            break;
        }
    }

    /**
     * Ends a play-url series: the retry state is reset and the response, null or not, replaces
     * mRawPlayUrlInfo before the uri is built.
     */
    private void onUrlsReady(final PlayUrlInfo mediaUrlData, final OnlineEpisode ep, Uri external, OnUriLoadedListener listener, int offset, int err) {
        if (mRetryCount > 0) {
            mRetryCount = 0;
        }
        mUseBackupIp = false;
        if (ep == null) {
            DKLog.i(TAG, "episode can not be null!!!");
            return;
        }
        boolean error = mediaUrlData == null;
        mRawPlayUrlInfo = mediaUrlData;
        OnlineUri onlineUri = null;

        if (!error) {
            int definition = mResolution;
            // A stored resolution of zero or less is replaced by one derived from the response for
            // this call only; mResolution itself keeps its value.
            if (definition <= 0) {
                definition = getDefaultResolution(mediaUrlData);
            }
            // An unset cp, or "-1", is taken from the first source offering the chosen definition;
            // if none offers it, mCP stays as it was.
            if (TextUtils.isEmpty(mCP) || mCP.equals("-1")) {
                List<String> cps = mediaUrlData.getCps(definition);
                if (!cps.isEmpty()) {
                    mCP = cps.get(0);
                }
            }

            onlineUri = buildOnlineUri(mediaUrlData, ep,
                    definition, external, mMediaExtras, mLanguage, offset);
        }
        // The listener is keyed by the episode's ci; on error it gets the err code passed in, such
        // as 3 for an empty url response.
        if (listener != null) {
            if (error) {
                listener.onUriLoadError(ep.getCi(), err);
            } else {
                listener.onUriLoaded(ep.getCi(), onlineUri);
            }
        }
    }

    /**
     * Same flow as onUrlsReady for a response marked as backup urls, except that the retry state
     * is not reset here.
     */
    private void onBakUrlsReady(final PlayUrlInfo mediaUrlData, final OnlineEpisode ep, Uri external, OnUriLoadedListener listener, int offset, int err) {
        DKLog.i(TAG, "onBakUrlsReady");
        if (ep == null) {
            DKLog.e(TAG, "episode can not be null!!!");
            return;
        }
        boolean error = mediaUrlData == null;
        mRawPlayUrlInfo = mediaUrlData;
        OnlineUri onlineUri = null;

        if (!error) {
            int definition = mResolution;
            if (definition <= 0) {
                definition = getDefaultResolution(mediaUrlData);
            }
            if (TextUtils.isEmpty(mCP) || mCP.equals("-1")) {
                List<String> cps = mediaUrlData.getCps(definition);
                if (!cps.isEmpty()) {
                    mCP = cps.get(0);
                }
            }
            // The episode's cp is overwritten before the uri is built, and the episode may be the
            // list's own instance, so the list keeps this cp afterwards.
            ep.setCp("20000");
            onlineUri = buildOnlineUri(mediaUrlData, ep,
                    definition, external, mMediaExtras, mLanguage, offset);
            // Marks the uri as built from backup urls.
            onlineUri.mIsBakUri = true;
        }
        if (listener != null) {
            if (error) {
                listener.onUriLoadError(ep.getCi(), err);
            } else {
                listener.onUriLoaded(ep.getCi(), onlineUri);
            }
        }
    }

    /**
     * Picks the first non-empty quality list in the order normal, high, super, 4K and returns its
     * code only if some entry's source equals mCP; otherwise the result is 1.
     */
    protected int getDefaultResolution(PlayUrlInfo mediaUrlData) {
        int definition = 1; // default resolution
        // With normal urls present the result is 1 whatever their sources; for example high urls
        // from mCP with no normal urls give 2, and 4K urls from mCP alone give 6.
        if (!mediaUrlData.normal.isEmpty()) {
            for (PlayUrlInfo.VideoInfo vi : mediaUrlData.normal) {
                if (vi.source.equals(mCP)) {
                }
            }
        } else if (!mediaUrlData.high.isEmpty()) {
            for (PlayUrlInfo.VideoInfo vi : mediaUrlData.high) {
                if (vi.source.equals(mCP)) {
                    definition = 2;
                }
            }
        } else if (!mediaUrlData.superInfo.isEmpty()) {
            for (PlayUrlInfo.VideoInfo vi : mediaUrlData.superInfo) {
                if (vi.source.equals(mCP)) {
                    definition = 3;
                }
            }
        } else if (!mediaUrlData.fourk.isEmpty()) {
            for (PlayUrlInfo.VideoInfo vi : mediaUrlData.fourk) {
                if (vi.source.equals(mCP)) {
                    definition = 6;
                }
            }
        }
        return definition;
    }

    /**
     * Uses the kids preference only when the category contains the given text and the cp is 30;
     * every other case, including a null category, uses the general preference.
     */
    private int getResolution() {
        DKLog.i(TAG, "getResolution, mCategory: " + mCategory);
        if (mCategory != null
                && mCategory.contains("儿童")
                && String.valueOf(30).equals(mCP)) {
            return PlayerPreference.getInstance().getKidsResolution();
        }

        return PlayerPreference.getInstance().getResolution();
    }

    /**
     * Adds vip_media when the response is fee "1" with trial_status "0" or "1", and try_play as
     * well unless the extras mark the media as paid.
     */
    private Map<String, String> buildVipInfo(PlayUrlInfo mediaUrlData) {
        DKLog.i(TAG, "buildVipInfo, mMediaExtras: " + mMediaExtras);
        boolean paid = "1".equalsIgnoreCase(mMediaExtras.get("paid"));
        String openId = mMediaExtras.get("oauth_openid");
        String token = null;
        if (!TextUtils.isEmpty(openId)) {
            token = mMediaExtras.get("oauth_accesstoken");
        }
        boolean isXiaomiVip = "1".equalsIgnoreCase(mMediaExtras.get("xiaomi_vip"));
        Map<String, String> vipInfo = new HashMap<>();
        if ("1".equalsIgnoreCase(mediaUrlData.fee)
                && ("0".equalsIgnoreCase(mediaUrlData.trial_status)
                || "1".equalsIgnoreCase(mediaUrlData.trial_status))) {
            vipInfo.put("vip_media", "1");
            if (!paid) {
                vipInfo.put("try_play", "1");
            }
        }

        // A cp of "80" adds video_play_type "0", but buildOnlineUri writes the response's own
        // value under that key afterwards.
        if ("80".equalsIgnoreCase(mCP)) {
            vipInfo.put("video_play_type", "0");
        }
        DKLog.i(TAG, "buildVipInfo, vipInfo: " + vipInfo.toString());
        return vipInfo;
    }

    /**
     * Disposes pending requests, sets the flag that every callback and retry checks, and detaches
     * from VipManager so a deferred load cannot run.
     */
    @Override
    public void cancel() {
        DKLog.i(TAG, "cancel");
        mCompositeList.dispose();
        mCanceled = true;
        VipManager.getInstance().setEpisodesListener(null);
    }

    @Override
    public List<Episode> getEpisodeList() {
        return mEpisodeList;
    }

    @Override
    public BaseUri getUri(String ci) {
        DKLog.e(TAG, "getUri By ci is deprecated. override by other method.");
        return null;
    }

    @Override
    public BaseUri getUri(String ci, String mediaId) {
        DKLog.i(TAG, "getUri: ci=" + ci + " , mediaId=" + mediaId);
        OnlineEpisode ep = findEpisodeByCiAndMediaId(ci, mediaId);
        if (ep == null) {
            DKLog.w(TAG, "getUri, ep is null");
            return null;
        }
        PlayUrlInfo sourceUrls = ep.getPlayInfo();

        // Keeps the resolution of the uri already playing; only before anything plays is it taken
        // from preferences.
        mResolution = mPlayingUri == null ? ResolutionUtil.mapResolution(getResolution())
                : mPlayingUri.getResolution();
        OnlineUri onlineUri = new OnlineUri(ep.getId(), ep.getCi(), ep.getName(), ep.getCp(),
                mResolution, sourceUrls, null, mMediaSetStyle, mMediaExtras, mLanguage);
        onlineUri.setCategory(mCategory);
        onlineUri.setContentType(ep.getContentType());

        return onlineUri;
    }

    @Override
    public BaseUri getPlayingUri() {
        return mPlayingUri;
    }

    @Override
    public boolean canSelectCi() {
        return mEpisodeList.size() > 1;
    }

    /**
     * False while nothing plays or during live play; true whenever the server has more pages, even
     * if the playing episode is last in the list.
     */
    @Override
    public boolean hasNext() {
        if (mPlayingUri == null || isLivePlay()) {
            return false;
        }

        if (mHasNextPage) {
            return true;
        }

        for (int i = 0; i < mEpisodeList.size(); i++) {
            if (mEpisodeList.get(i) != null && mEpisodeList.get(i) instanceof OnlineEpisode) {
                // Online episodes must match both ci and media id, the id compared ignoring case;
                // plain episodes match on ci alone.
                if (mEpisodeList.get(i).getCi().equals(mPlayingUri.getCi())
                        && ((OnlineEpisode) mEpisodeList.get(i)).getId().equalsIgnoreCase(mPlayingUri.getMediaId()))
                    return i + 1 < mEpisodeList.size();
            } else {
                if (mEpisodeList.get(i).getCi().equals(mPlayingUri.getCi()))
                    return i + 1 < mEpisodeList.size();
            }
        }

        return false;
    }

    /**
     * Live play is a source of 1000 or a video play type of 1.
     */
    private boolean isLivePlay() {
        return mPlayingUri != null
                && ("1000".equals(mPlayingUri.getSource()) || mPlayingUri.getVideoPlayType() == 1);
    }

    /**
     * Returns the element after the first list episode matching the playing ci and media id; null
     * when nothing plays, nothing matches or the match is last.
     */
    public Episode nextEpisode() {
        if (mPlayingUri == null || ListUtils.isEmpty(mEpisodeList)) {
            return null;
        }
        String ci = mPlayingUri.getCi();
        String mediaId = mPlayingUri.getMediaId();

        for (int i = 0; i < mEpisodeList.size(); i++) {
            Episode episode = mEpisodeList.get(i);
            if (episode instanceof OnlineEpisode) {
                if (episode.getCi().equals(ci) && ((OnlineEpisode) (episode)).getId().equals(mediaId)) {
                    if (i < mEpisodeList.size() - 1) {
                        return mEpisodeList.get(i + 1);
                    }
                }
            } else {
                if (episode.getCi().equals(ci)) {
                    if (i < mEpisodeList.size() - 1) {
                        return mEpisodeList.get(i + 1);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Starts loading the following episode and returns its key, "ci|mediaId" for an online episode
     * and the bare ci otherwise; with no playing uri or no following episode the listener gets
     * error code 1 and null is returned.
     */
    @Override
    public String next(OnUriLoadedListener listener) {
        if (mPlayingUri != null) {
            String ci = mPlayingUri.getCi();
            String mediaId = mPlayingUri.getMediaId();

            for (int i = 0; mEpisodeList != null && i < mEpisodeList.size(); i++) {
                Episode episode = mEpisodeList.get(i);
                if (episode instanceof OnlineEpisode) {
                    if (episode.getCi().equals(ci) && ((OnlineEpisode) (episode)).getId().equals(mediaId)) {
                        if (i < mEpisodeList.size() - 1) {
                            loadEpisode(mEpisodeList.get(i + 1), listener);
                            if (mEpisodeList.get(i+1) instanceof OnlineEpisode) {
                                return mEpisodeList.get(i + 1).getCi() + "|" + ((OnlineEpisode) (mEpisodeList.get(i + 1))).getId();
                            } else {
                                return mEpisodeList.get(i + 1).getCi();
                            }
                        }
                    }
                } else {
                    if (episode.getCi().equals(ci)) {
                        if (i < mEpisodeList.size() - 1) {
                            loadEpisode(mEpisodeList.get(i + 1), listener);
                            return mEpisodeList.get(i + 1).getCi();
                        }
                    }
                }
            }
        }
        onError(1, listener);
        return null;
    }



    /**
     * With an empty media id, the first online episode whose ci matches is returned, or the first
     * online episode at all when the ci is empty too; plain episodes match on ci and are
     * converted.
     */
    @Override
    public OnlineEpisode findEpisodeByCiAndMediaId(String ci, String mediaId) {
        if (mEpisodeList != null && mEpisodeList.size() > 0) {
            for (Episode episode: mEpisodeList) {
                if (episode instanceof OnlineEpisode) {
                    if (TextUtils.isEmpty(mediaId)) {
                        if (TextUtils.isEmpty(ci) || ci.equals(episode.getCi())) {
                            return (OnlineEpisode)(episode);
                        }
                    } else {
                        if (episode.getCi().equals(ci) && ((OnlineEpisode) (episode)).getId().equals(mediaId)) {
                            return (OnlineEpisode) (episode);
                        }
                    }
                } else {
                    if (episode.getCi().equals(ci)) {
                        return toOnlineEpisode(episode);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches on ci alone, so with several media sharing a ci the first one in the list wins.
     */
    @Override
    public OnlineEpisode findEpisodeByCi(String ci) {
        if (mEpisodeList != null && mEpisodeList.size() > 0) {
            for (Episode episode: mEpisodeList) {
                if (episode.getCi().equals(ci)) {
                    return toOnlineEpisode(episode);
                }
            }
        }
        return null;
    }

    /**
     * A plain (non-online) episode of the list stands for that ci of this loader's media and cp;
     * an online episode is returned as it is.
     */
    private OnlineEpisode toOnlineEpisode(Episode episode) {
        if (episode instanceof OnlineEpisode) {
            return (OnlineEpisode) episode;
        }
        OnlineEpisode ep = new OnlineEpisode();
        ep.setId(mMediaId);
        ep.setCp(mCP);
        ep.setCi(episode.getCi());
        ep.setName(episode.getName());
        return ep;
    }

    /**
     * Always throws; callers must pass an Episode instead.
     */
    @Override
    public void loadEpisode(String ci, OnUriLoadedListener listener) {
        DKLog.e(TAG, "loadEpisode by ci is deprecated .override by another method.");
        throw new RuntimeException("loadEpisode by ci is deprecated .override by another method.");
    }

    /**
     * Resolves an episode to its play urls, preferring the list's instance so its stored cp and ci
     * data are used.
     */
    @Override
    public void loadEpisode(Episode ep, OnUriLoadedListener listener) {
        // Ahead episodes are expected but no page has arrived yet, so only the last call is kept,
        // even with a null listener, and replayed by mEpisodesListener.
        if (mHasAhead && !mEpisodeListLoaded) {
            mDelayLoadUrls = true;
            mDelayEpisode = ep;
            mDelayUriListener = listener;
            return;
        }

        // Outside the deferral, a null listener means nothing is loaded.
        if (listener == null) {
            return;
        }

        if (ep instanceof OnlineEpisode) {
            Episode targetEp = findEpisodeByCiAndMediaId(ep.getCi(), ((OnlineEpisode)ep).getId());
            if (targetEp != null) {
                ep = targetEp;
            }
        }

        if (ep != null) {
            if (ep instanceof OnlineEpisode) {
                OnlineEpisode onlineEpisode = (OnlineEpisode) ep;
                String cp = onlineEpisode.getCp();
                // An online episode with no cp of its own uses the loader's cp; a plain episode is
                // converted to one with the loader's media id and cp.
                if (TextUtils.isEmpty(cp)) {
                    cp = mCP;
                }
                loadPlayUrls(cp, onlineEpisode, listener);
            } else {
                loadPlayUrls(mCP, toOnlineEpisode(ep), listener);
            }
        } else {

            // A null episode reports error code 1.
            onError(1, listener);
        }
    }

    /**
     * Replays a deferred loadEpisode call once, unless cancel ran first, and then clears the
     * deferral.
     */
    VipManager.EpisodesUpdatedListener mEpisodesListener = new VipManager.EpisodesUpdatedListener() {
        @Override
        public void onEPisodesUpdated() {
            if (mDelayLoadUrls && !mCanceled) {
                loadEpisode(mDelayEpisode, mDelayUriListener);
                mDelayLoadUrls = false;
                mDelayEpisode = null;
                mDelayUriListener = null;
            }
        }
    };

    /**
     * Requests play urls for one episode; success goes to setMediaUrlResult, failure retries after
     * a delay, and each callback is kept in mCompositeList so cancel can dispose it.
     */
    private void loadPlayUrls(String cp, final OnlineEpisode episode, final OnUriLoadedListener listener) {
        DKLog.i(TAG, "loadPlayUrls");
        // The episode's own cp takes precedence over the cp passed in.
        final String tmpCp = !TextUtils.isEmpty(episode.getCp()) ? episode.getCp() : cp;

        String fromPosition = null;
        String aidMediaId = "";

        if (mMediaExtras != null) {
            fromPosition = mMediaExtras.get("ref");
        } else {
            fromPosition = null;
        }

        String readpr = "0";
        // Ahead content is requested with readpr "1" only when the episode is ahead and
        // DensityUtils allows it; otherwise "0" is sent.
        if (episode.isAhead() && DensityUtils.isAheadAllowed()) {
            readpr = "1";
        }

        Observable tObservable = HttpClient.getInstance().create(MediaApi.class).getPlayUrls(episode.getId(),
                episode.getCi(), tmpCp, fromPosition, aidMediaId, mToken, mPlayInvoker, readpr).observeOn(SchedulerProvider.mainThread());

        HttpCallback<PlayUrlInfo> callback = new HttpCallback<PlayUrlInfo>() {
            @Override
            public void onSuccess(HttpResponse<PlayUrlInfo> response) {
                PlayUrlInfo body = response.getBody();
                DKLog.i(TAG, "loadPlayUrls, onResponse: response:" + body + ", mCanceled: " + mCanceled);
                if (mCanceled) {
                    return;
                }

                setMediaUrlResult(body, episode, listener);
            }

            @Override
            public void onFailure(HttpResponse<PlayUrlInfo> error) {
                DKLog.w(TAG, "loadPlayUrls, onFailure:" + HttpErrorHelper.describe(error) + ", mCancled: " + mCanceled + ", mRetryCount: " + mRetryCount);
                if (mCanceled) {
                    return;
                }

                // Waits 1000 ms before retrying, or 2000 ms when the device reports no network
                // connection.
                int delay = 1000;
                if (!Utils.isNetworkConncected(AppContextHolder.getContext())) {
                    DKLog.w(TAG, "Network disconnected");
                    delay = 2000;
                }

                // With four retries allowed, failures 1 to 4 each schedule a retry, the fourth
                // setting mUseBackupIp; the fifth reports error code 2 through onUrlsReady, which
                // resets the count.
                mRetryCount++;
                if (mRetryCount <= MAX_URL_RETRY_COUNT) {
                    mUseBackupIp = mRetryCount == MAX_URL_RETRY_COUNT;

                    JobRunner.postJobDelay(new Runnable() {
                        @Override
                        public void run() {
                            // A retry due after cancel is dropped, since disposing does not stop
                            // jobs already posted to JobRunner.
                            if (mCanceled) {
                                return;
                            }
                            loadPlayUrls(cp, episode, listener);
                        }
                    }, delay);
                } else {
                    onUrlsReady(null, episode, null, listener, 0, 2);
                }

                // Every failure is recorded, retried or not.
                HashMap<String, String> extras = new HashMap<>();
                extras.put("reason", HttpErrorHelper.describe(error));
                StatisticsRecorder.recordEvent("EventMediaUrlAccessError", extras);
            }

        };
        tObservable.subscribeWith(callback);
        // If cancel already disposed the composite, CompositeDisposable disposes this callback as
        // it is added.
        mCompositeList.add(callback);

    }

    /**
     * Prefers the media name, then the playing uri's title, then the literal "None".
     */
    @Override
    public String getTitle() {
        String title;
        if (!TextUtils.isEmpty(mMediaName)) {
            title = mMediaName;
        } else if (mPlayingUri != null) {
            title = mPlayingUri.getTitle();
        } else {
            title = "None";
        }
        return title;
    }

    /**
     * Compares each online episode's ci with the index written in decimal, so 3 matches ci "3";
     * plain episodes are skipped and no match returns an empty string.
     */
    @Override
    public String getVideoNameOfCi(int index) {
        for (int i = 0; i < mEpisodeList.size(); i++) {
            Episode episode = mEpisodeList.get(i);
            if (episode instanceof OnlineEpisode) {
                if (episode.getCi().equals(index + "")) {
                    return episode.getName();
                }
            }
        }

        return "";
    }

    public PlayUrlInfo getPlayUrlInfo() {
        return mRawPlayUrlInfo;
    }

    @Override
    public int getMediaStyle() {
        return mMediaSetStyle;
    }

    /**
     * A null uri or one that is not an OnlineUri leaves the playing uri unchanged.
     */
    @Override
    public void setPlayingUri(BaseUri uri) {
        if (uri == null) {
            return;
        }
        if (uri instanceof OnlineUri) {
            mPlayingUri = (OnlineUri) uri;
        }
    }

    /**
     * After the first page has loaded, the list is replaced at once and the page window becomes
     * the single page 1 with no neighbours; before that, it is held for onEpisodesReady.
     */
    public void setExternalEpisodeList(List<Episode> list) {
        DKLog.i(TAG, "setExternalEpisodeList, " + list + ", mEpisodeListLoaded");
        if (mEpisodeListLoaded) {
            // The caller's list is kept rather than copied, so pages merged later are added into
            // that same list.
            mEpisodeList = list;
            mHasNextPage = false;
            mHasPrevPage = false;
            mLastPageIndex = 1;
            mFirstPageIndex = 1;
        } else {
            mExternalEpisodeList = list;
        }
    }

    /**
     * Rebuilds the playing uri at another definition from the stored play info, without a request;
     * nothing happens when nothing plays.
     */
    public void changeResolution(int definition, int offset, OnUriLoadedListener listener) {
        if (mPlayingUri == null) {
            return;
        }
        OnlineEpisode ep = findEpisodeByCiAndMediaId(mPlayingUri.getCi(), mPlayingUri.getMediaId());
        if (ep == null) {
            ep = new OnlineEpisode();
            ep.setId(mPlayingUri.getMediaId());
            ep.setCp(mPlayingUri.getSource());
            ep.setCi(mPlayingUri.getCi());
        }
        PlayUrlInfo mediaUrlData = getPlayUrlInfo();
        // After a failed load there is no cached play info; the change fails as bad data (3).
        if (mediaUrlData == null) {
            onError(3, listener);
            return;
        }
        // A definition of zero or less is replaced by the response-derived default, which also
        // becomes the stored resolution.
        mResolution = definition <= 0 ? getDefaultResolution(mediaUrlData) : definition;

        if (mediaUrlData.is_bakurl)         onBakUrlsReady(mediaUrlData, ep, null, listener, offset, 0);
        else onUrlsReady(mediaUrlData, ep, null, listener, offset, 0);
    }

    /**
     * Rebuilds the playing uri in another language from the stored play info, with the same
     * fallbacks as changeResolution.
     */
    public void changeLanguage(String language, int offset, OnUriLoadedListener listener) {
        if (mPlayingUri == null) {
            return;
        }
        OnlineEpisode ep = findEpisodeByCiAndMediaId(mPlayingUri.getCi(), mPlayingUri.getMediaId());
        if (ep == null) {
            ep = new OnlineEpisode();
            ep.setId(mPlayingUri.getMediaId());
            ep.setCp(mPlayingUri.getSource());
            ep.setCi(mPlayingUri.getCi());
        }
        PlayUrlInfo mediaUrlData = getPlayUrlInfo();
        // After a failed load there is no cached play info; the change fails as bad data (3).
        if (mediaUrlData == null) {
            onError(3, listener);
            return;
        }
        // The language is stored only after the play info check, so a failed change keeps the old
        // language.
        mLanguage = language;
        if (mediaUrlData.is_bakurl)           onBakUrlsReady(mediaUrlData, ep, null, listener, offset, 0);
        else  onUrlsReady(mediaUrlData, ep, null, listener, offset, 0);
    }

    public int getFirstPageIndex() {
        return mFirstPageIndex;
    }

    public int getLastPageIndex() {
        return mLastPageIndex;
    }

    public boolean hasPrevPageEpisodes() {
        return mHasPrevPage;
    }

    public boolean hasNextPageEpisodes() {
        return mHasNextPage;
    }

    public void setHasAhead(boolean hasAhead) {
        mHasAhead = hasAhead;
    }

    public int getPlayCount() {
        return mPlayCount;
    }

    /**
     * Returns 0 both for an empty ci and for a ci not in the list, the same as for the first
     * episode.
     */
    public int getEpisodeIndex(String ci) {
        if (TextUtils.isEmpty(ci)) {
            return 0;
        }
        if (!ListUtils.isEmpty(mEpisodeList)) {
            int size = mEpisodeList.size();
            for (int i = 0; i < size; i++) {
                if (ci.equals(mEpisodeList.get(i).getCi())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * True only when the given ci is the last one in the list and the server reported a further
     * page.
     */
    public boolean needFetchNextPageOfEpisodes(String ci) {
        if (!ListUtils.isEmpty(mEpisodeList)) {
            int size = mEpisodeList.size();
            if (mEpisodeList.get(size-1).getCi().equals(ci) && mHasNextPage) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the following episode through next and parks the result in mNextEpisodeUrl, leaving
     * the current play info as it was.
     */
    public void preloadNextEpisodeUrl(OnPreLoadUriListener preLoadUriListener) {
        mNextEpisodeUrl = new EpisodeUrlHolder();
        // The load's onUrlsReady overwrites mRawPlayUrlInfo, so the current value is saved here
        // and restored in both callbacks.
        final PlayUrlInfo tmpPlayUrlInfo = mRawPlayUrlInfo;
        next(new OnUriLoadedListener() {
            @Override
            public void onUriLoaded(String ci, BaseUri uri) {
                mNextEpisodeUrl.mEpisode = ci;
                mNextEpisodeUrl.mUri = uri;
                // Keeps the play info the preload just stored, so tryPreloadedUri can install it
                // when playback switches.
                mNextEpisodeUrl.mRawPlayUrlInfo = mRawPlayUrlInfo;
                mRawPlayUrlInfo = tmpPlayUrlInfo;
                if (preLoadUriListener != null && uri instanceof OnlineUri) {
                    preLoadUriListener.onPreLoadUri((OnlineUri) uri);
                }
            }

            @Override
            public void onUriLoadError(String reason, int error) {
                // This also runs synchronously when next finds no following episode, so the holder
                // is null again before this method returns.
                mNextEpisodeUrl = null;
                mRawPlayUrlInfo = tmpPlayUrlInfo;
            }
        });
    }

    /**
     * On a match the holder's play info becomes current and its uri is delivered; true is returned
     * even with a null listener, in which case the play info is not changed.
     */
    public boolean tryPreloadedUri(Episode ep, OnUriLoadedListener listener) {
         if (mNextEpisodeUrl != null && mNextEpisodeUrl.isMatch(ep)) {
            if (listener != null) {
                mRawPlayUrlInfo = mNextEpisodeUrl.mRawPlayUrlInfo;
                listener.onUriLoaded(mNextEpisodeUrl.mEpisode, mNextEpisodeUrl.mUri);
            }
            return true;
        }
        return false;
    }

    /**
     * Same as tryPreloadedUri for the episode after the playing one; when there is none, isMatch
     * fails and false is returned.
     */
    public boolean tryPreloadedNextUri(OnUriLoadedListener listener) {
        Episode ep = nextEpisode();
        if (mNextEpisodeUrl != null && mNextEpisodeUrl.isMatch(ep)) {
            if (listener != null) {
                mRawPlayUrlInfo = mNextEpisodeUrl.mRawPlayUrlInfo;
                listener.onUriLoaded(mNextEpisodeUrl.mEpisode, mNextEpisodeUrl.mUri);
            }
            return true;
        }
        return false;
    }

    /**
     * Sent with each later play-url request.
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Returns the ci data of the first online list episode sharing the playing ci, ignoring media
     * id; a plain episode with that ci yields null.
     */
    public MediaCiInfoT.CiData getPlayingCiData() {
        DKLog.i(TAG, "getPlayingCiData");
        if (!ListUtils.isEmpty(mEpisodeList) && mPlayingUri != null && mPlayingUri.getCi() != null) {
            for (Episode episode: mEpisodeList) {
                if (mPlayingUri.getCi().equals(episode.getCi())) {
                    if (episode instanceof OnlineEpisode) {
                        DKLog.i(TAG, "getPlayingCiData, CiData got");
                        return ((OnlineEpisode)episode).getCiData();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sent with each later play-url request.
     */
    public void setPlayInvoker(String playInvoker) {
        mPlayInvoker = playInvoker;
    }
}
