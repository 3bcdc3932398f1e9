/*
 * Turns player objects into flat String maps and sends them to the shared StatisticsManager as
 * named analytics events. These objects include online URIs, episodes, play lists, statistics
 * bundles, codec and network state. Every public method ends in sendEvent, which adds the current
 * account to a non-null map, logs it and sends it. Most builders start from
 * StatisticsManager.createParams and add a platform name plus media fields. Most of them also wrap
 * the work in a try/catch that prints any exception and drops that one event;
 * recordEpisodeSelected and reportCodecUsed have no such catch.
 */
package com.fenrerex.videoplayer.stats;

import android.text.TextUtils;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.detail.data.EpisodeStat;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;
import com.fenrerex.videoplayer.playlist.PlayListStatistics;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.NetworkMonitor;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;

import common.base.stats.event.StatisticsManager;
import lib.common.device.DeviceInfo;
import lib.common.device.PlatformInfo;

import java.util.HashMap;
import java.util.Map;

public class StatisticsRecorder {

    private static final String TAG = "StatisticsRecorder";

    /**
     * Nothing to set up: the analytics service is reached on each event.
     */
    public static void init() {
    }

    /**
     * Sends a null map, which addAccount skips, so this event carries no account field and send
     * receives null params.
     */
    public static void recordEvent(String event) {
        sendEvent(event, null);
    }

    public static void recordEvent(String event, Map<String, String> params) {
        sendEvent(event, params);
    }

    /**
     * Same path as recordEvent with a map; both forward the map unchanged to sendEvent.
     */
    public static void trackEvent(String event, Map<String, String> params) {
        sendEvent(event, params);
    }

    public static void sendEvent(String event, Map<String, String> params) {
        // addAccount changes the caller's map in place, so a map reused for several events keeps
        // an account key, overwritten on each call.
        addAccount(params);
        DKLog.i(TAG, "sendStatistics event: " + event + ", map: " + (params != null ? params.toString() : "null"));
        StatisticsManager.getInstance().send(null, event, params);
    }

    private static void addAccount(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // A null or empty user id is recorded as "-1", so an event sent with no user id still
        // carries account=-1.
        String account = AccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(account)) {
            account = "-1";
        }
        params.put("account", account);
    }

    public static void trackMediaEvent(OnlineUri uri, String event) {
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            // Platform is put before the uri check, so a null uri still sends the event with only
            // platform, account and whatever createParams supplied.
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            if (uri != null) {
                params.put("Ci", uri.getCi());
                params.put("mediatype", uri.getCategory());
                params.put("medianame", uri.getTitle());
                params.put("MediaId", uri.getMediaId());
                params.put("contentType", String.valueOf(uri.getContentType()));
                params.put("Source", uri.getSource());
                params.put("isPaid", String.valueOf(uri.isPaid()));
                params.put("productCode", uri.getProductCode());
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordPlayList(OnlineUri uri, PlayListStatistics playListStatistics, String event) {
        // A null uri or an empty event sends nothing, while a null playListStatistics still sends
        // the uri fields.
        if (uri == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("Ci", uri.getCi());
            params.put("medianame", uri.getTitle());
            params.put("MediaId", uri.getMediaId());
            params.put("Source", uri.getSource());
            params.put("contentType", String.valueOf(uri.getContentType()));
            if (playListStatistics != null) {
                params.put("playlist_id", playListStatistics.id);
                params.put("playList_title", playListStatistics.title);
                params.put("mediatype", playListStatistics.mediaType);
                // productCode is added only when non-empty, while the other play list fields are
                // put even when null.
                if (!TextUtils.isEmpty(playListStatistics.productCode)) {
                    params.put("productCode", playListStatistics.productCode);
                }
                params.put("tab", playListStatistics.tab);
                params.put("rootTab", playListStatistics.rootTab);
                params.put("path", playListStatistics.path);
                params.put("path_long", playListStatistics.pathLong);
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain HashMap instead of createParams and has no try/catch, so an exception here
     * reaches the caller. For an episode that is not an OnlineEpisode, only platform, isPaid,
     * productCode and account are sent.
     */
    public static void recordEpisodeSelected(Episode episode, OnlineUri uri, VideoProxy videoProxy) {
        HashMap<String, String> params = new HashMap<>();
        // Uses DeviceInfo.getPlatform concatenated to a String, not the PlatformInfo name used by
        // the other builders.
        params.put("platform", "" + DeviceInfo.getPlatform(AppContextHolder.getContext()));
        if (episode instanceof OnlineEpisode) {
            OnlineEpisode e = (OnlineEpisode) episode;
            params.put("Ci", e.getCi());
            params.put("mediatype", String.valueOf(e.getMediaType()));
            // Whenever a proxy is passed, its title is used instead of the episode name.
            params.put("medianame", videoProxy != null ? videoProxy.getTitle() : e.getName());
            params.put("MediaId", e.getId());
            params.put("Source", e.getCp());
            params.put("contentType", String.valueOf(e.getContentType()));

            EpisodeStat stat = e.getStat();
            if (null != stat) {
                params.put("s_tabName", stat.tabName);
                params.put("s_tabId", stat.tabId);
                params.put("s_tabPos", "" + stat.tabPos);
            }
            // Clears the stat after the click is recorded, so a later click on the same episode
            // sends no s_tab fields unless a new stat is set.
            e.setStat(null);
        }
        // For a null uri, isPaid and productCode are put as null values rather than being left
        // out.
        params.put("isPaid", uri != null ? String.valueOf(uri.isPaid()) : null);
        params.put("productCode", uri != null ? uri.getProductCode() : null);
        sendEvent("EventFullscreenEpisodeClick", params);
    }

    public static void reportFullScreen(String mediaId, String ci, String title, String category) {
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("Ci", ci);
            params.put("mediatype", category);
            params.put("medianame", title);
            params.put("MediaId", mediaId);
            sendEvent("EventDetailEnterFullScreen", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a plain HashMap rather than createParams. invoker is added only when non-empty,
     * and current_media_id only for a non-null uri.
     */
    public static void trackRecommend(String event, RecommendMediaInfo.MediaInfo recommendMediaInfo, String invoker, OnlineUri uri) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            if (recommendMediaInfo != null) {
                params.put("Source", recommendMediaInfo.source);
                params.put("MediaId", recommendMediaInfo.mediaid);
                params.put("Ci", recommendMediaInfo.ci);
                params.put("title", recommendMediaInfo.title);
            }
            if (!TextUtils.isEmpty(invoker)) {
                params.put("invoker", invoker);
            }
            if (uri != null) {
                params.put("current_media_id", uri.getMediaId());
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUriWithTab(OnlineUri uri, VideoProxy videoProxy, String event) {
        if (uri == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("MediaId", uri.getMediaId());
            params.put("Source", uri.getSource());

            if (videoProxy != null && videoProxy.getTabInfo() != null) {
                // Both values are composite: with media id "m1", tab title "Movies" and path long
                // "a/b", title becomes "m1 Movies" and path_long becomes "Movies a/b".
                params.put("title", "" + uri.getMediaId() + " " + videoProxy.getTabInfo().mTitle);
                params.put("path_long", "" + videoProxy.getTabInfo().mTitle + " " + videoProxy.getTabInfo().getPathLong());
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPlayEvent(OnlineUri uri, VideoProxy videoProxy, String event) {
        if (uri == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("Ci", uri.getCi());
            params.put("mediatype", uri.getCategory());
            params.put("medianame", uri.getTitle());
            params.put("MediaId", uri.getMediaId());
            params.put("Source", uri.getSource());
            params.put("contentType", String.valueOf(uri.getContentType()));
            if (videoProxy != null && videoProxy.getTabInfo() != null) {
                params.put("rootTab", videoProxy.getTabInfo().getRootTab());
            }
            if (uri.getUrlInfo() != null) {
                // need_login_hints comes from the uri's play url info and is skipped when that
                // info is null.
                params.put("need_login_hints", uri.getUrlInfo().need_login_hints);
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void record(String cpId, String errorMsg, String extra) {
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("Source", cpId);
            params.put("reason",  errorMsg);
            // String concatenation joins the three arguments with "##". With cpId "cp1", errorMsg
            // "timeout" and a null extra, the result is "cp1##timeout##null".
            params.put("errorInfo", cpId + "##" + errorMsg + "##" + extra);
            sendEvent("EventPluginLoadError", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportBundle(StatisticsBundle bundle, String event) {
        if (bundle == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("invoker", bundle.getInvoker());
            params.put("Ci", bundle.getCi());
            params.put("mediatype", bundle.getMediaType());
            // medianame takes the bundle's title, not its mediaName, and contentType is sent as
            // the stored String.
            params.put("medianame", bundle.getTitle());
            params.put("MediaId", bundle.getMediaId());
            params.put("Source", bundle.getSource());
            params.put("contentType", bundle.getContentType());
            params.put("rootTab", bundle.getRootTab());
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPlayRate(OnlineUri uri, VideoProxy videoProxy, float rate, String event) {
        if (uri == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("platform", PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatformName());
            params.put("Ci", uri.getCi());
            params.put("mediatype", uri.getCategory());
            params.put("medianame", uri.getTitle());
            params.put("MediaId", uri.getMediaId());
            params.put("Source", uri.getSource());
            params.put("contentType", String.valueOf(uri.getContentType()));
            // String.valueOf of the float: a rate of 1.5f is sent as "1.5", and 2f as "2.0".
            params.put("play_rate", String.valueOf(rate));
            if (videoProxy != null && videoProxy.getTabInfo() != null) {
                params.put("rootTab", videoProxy.getTabInfo().getRootTab());
            }

            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordClipEvent(OnlineUri uri, PlayUrlInfo.Fragment fragment, String event) {
        // Only a null event is rejected here; an empty event name or a null uri still sends.
        if (event == null) {
            return;
        }
        try {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            if (uri != null) {
                params.put("medianame", uri.getTitle());
                params.put("MediaId", uri.getMediaId());
                params.put("Source", uri.getSource());
                params.put("Ci", uri.getCi());
            }
            if (fragment != null) {
                params.put("watch_clip_title", fragment.title);
            }
            sendEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDolbySwitch() {
        try {
            HashMap<String, String> map = StatisticsManager.getInstance().createParams();
            map.put("dolby_switch", PlayerPreference.getInstance().getDolbyAudioSwitch() + "");
            sendEvent("EventDolbySwitch", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordSignal(NetworkMonitor.SignalLevel signalLevel) {
        try {
            HashMap<String, String> map = StatisticsManager.getInstance().createParams();
            // Sends the enum constant's name(), so renaming a SignalLevel constant changes the
            // reported value; a null signalLevel throws inside the try and drops the event.
            map.put("signal", signalLevel.name());
            sendEvent("EventWifiWeak", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try/catch here, so any exception from building or sending the map reaches the caller.
     */
    public static void reportCodecUsed(boolean supportV6, boolean supportExternalCodec, String serviceVersion) {
        HashMap<String, String> map = StatisticsManager.getInstance().createParams();
        map.put("support_update", String.valueOf(supportV6));
        map.put("codec_lib", supportExternalCodec ? "external" : "system");
        // A null or empty service version is reported as "0", so service_ver is always present.
        if (!TextUtils.isEmpty(serviceVersion)) {
            map.put("service_ver", serviceVersion);
        } else {
            map.put("service_ver", "0");
        }
        sendEvent("EventCodecUsed", map);
    }
}
