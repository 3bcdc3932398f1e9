/*
 * Turns an incoming play Intent into a PlayInfo request and can rewrite that Intent when the
 * current episode changes. fromIntent picks a builder by action: the local-play, airkan-play and
 * scheme or VIEW actions each yield a Simple detail with one URI. Any other action is read from a
 * JSON "playInfo" extra into an Sdk detail carrying media id, source, current episode and episode
 * list. Every path assembles the result through Builder and keeps routing and billing hints in the
 * string map mExtras, which the getters read back; updateIntent rewrites that JSON so a later
 * fromIntent sees the new episode.
 */
package com.fenrerex.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.model.PlayExtra;
import com.fenrerex.videoplayer.helper.PathBuilder;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.localplay.subtitle.SchemeParser;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.MediaCiInfoT;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.miui.video.util.DKLog;
import com.miui.video.util.MediaUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The player's play request (Player.PlayInfo).
 */
public class Player {

    /**
     * Serializable request holding title, string extras, seek position and one detail object whose
     * runtime type, Simple or Sdk, decides which playback path applies.
     */
    public static final class PlayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mTitle = "";
        /**
         * Starts as an empty map so the getters work on a request built without setExtras;
         * setExtras replaces this map rather than merging into it.
         */
        public Map<String, String> mExtras = new HashMap();
        public String mToken;
        public int mSeek;

        public int mVideoType = 0;
        public String mExtra;
        public String mId;

        public String mMediaType;
        /**
         * Holds a Simple or an Sdk instance; isSimple and isSdk test its type, so a detail of any
         * other type satisfies neither.
         */
        public Object mDetail;

        PlayInfo() {}

        public static class Simple implements Serializable {
            public String mUri;
            public int mIndex;
            public String mTitle;
        }

        public static class Online implements Serializable {
            public String mMediaId;
            public String mCp;
            public String mCi;
            /**
             * Defaults to an immutable empty list, so adding episodes means assigning a new list.
             */
            public List<Episode> mEps = Collections.emptyList();
        }

        /**
         * Inherits media id, mCp, current episode and episodes from Online and adds the raw URL
         * info string.
         */
        public static class Sdk extends Online implements Serializable {
            public String mInfo;
        }


        /**
         * Mutates one PlayInfo created up front; build returns that same instance, so a setter
         * called after build changes the request already handed out.
         */
        public static class Builder {
            private PlayInfo mInfo = new PlayInfo();

            public Builder setExtra(String extra) {
                mInfo.mExtra = extra;
                return this;
            }

            public Builder setToken(String token) {
                mInfo.mToken = token;
                return this;
            }

            public Builder setSeek(int seek) {
                mInfo.mSeek = seek;
                return this;
            }

            public Builder setExtras(Map<String, String> extras) {
                mInfo.mExtras = extras;
                return this;
            }

            public Builder setMediaType(String mediaType) {
                mInfo.mMediaType = mediaType;
                return this;
            }

            /**
             * Replaces any earlier detail, so whichever of setSimpleDetail and setSdkDetail runs
             * last decides the request type.
             */
            public Builder setSimpleDetail(String uri, int index, String title) {
                Simple simple = new Simple();
                simple.mUri = uri;
                simple.mIndex = index;
                simple.mTitle = title;
                mInfo.mDetail = simple;
                return this;
            }

            /**
             * A null eps keeps the empty default list, and mId is set to the media id so the
             * request carries it outside the detail as well.
             */
            public Builder setSdkDetail(String mediaId, String info,
                                        String cp, String ci, List<Episode> eps) {
                Sdk sdk = new Sdk();
                sdk.mMediaId = mediaId;
                sdk.mInfo = info;
                sdk.mCi = ci;
                if (eps != null) {
                    sdk.mEps = eps;
                }
                sdk.mCp = cp;
                mInfo.mDetail = sdk;
                mInfo.mId = mediaId;
                return this;
            }

            public Builder setTitle(String title) {
                mInfo.mTitle = title;
                return this;
            }

            public PlayInfo build() {
                return mInfo;
            }
        }

        /**
         * Only an Sdk detail counts as online here; a detail that is a plain Online instance
         * returns false.
         */
        public boolean isOnline() {
            return isSdk();
        }

        public boolean isSimple() {
            return mDetail instanceof Simple;
        }

        public boolean isSdk() {
            return mDetail instanceof Sdk;
        }

        /**
         * Joins the raw "path" extra with what PathBuilder derives from invoker_extra_content,
         * dropping empty parts: "home/" plus "x" gives "home/x", and two empty parts give ""
         * rather than null.
         */
        public String getPath() {
            String path = mExtras.get("path");
            String buildedPath = PathBuilder.buildPath(getInvokerExtraContent());
            if (!TextUtils.isEmpty(path))
                return path + (TextUtils.isEmpty(buildedPath) ? "" : buildedPath);
            return TextUtils.isEmpty(buildedPath) ? "" : buildedPath;
        }

        /**
         * Same joining rule as getPath, using the "path_long" extra and buildPathLong.
         */
        public String getPathLong() {
            String path = mExtras.get("path_long");
            String buildedPath = PathBuilder.buildPathLong(getInvokerExtraContent());
            if (!TextUtils.isEmpty(path))
                return path + (TextUtils.isEmpty(buildedPath) ? "" : buildedPath);
            return TextUtils.isEmpty(buildedPath) ? "" : buildedPath;
        }

        public String getRootTab() {
            return mExtras.get("rootTab");
        }

        public String getRootTabCode() {
            return mExtras.get("rootTabCode");
        }

        public String getTab() {
            return mExtras.get("tab");
        }

        /**
         * Boolean.valueOf accepts "true" in any letter case and yields false for null or any other
         * text.
         */
        public boolean getIsFavor() {
            return Boolean.valueOf(mExtras.get("is_favor")).booleanValue();
        }

        public String getPos() {
            return mExtras.get("pos");
        }

        public String getRootInvoker() {
            return mExtras.get("rootInvoker");
        }

        public String getInvoker() {
            return mExtras.get("invoker");
        }

        public String getInvokerExtraContent() {
            return mExtras.get("invoker_extra_content");
        }

        /**
         * Unlike getIsFavor, this needs exactly lowercase "true"; "TRUE" returns false.
         */
        public boolean isShouldPay() {
            return "true".equals(mExtras.get("should_pay"));
        }

        /**
         * Boolean.valueOf does not throw on null, so a missing key returns false through the
         * normal path.
         */
        public boolean isKidsVipPrepareBuy() {
            try {
                Boolean flag = Boolean.valueOf(mExtras.get("kids_vip_prepare_buy"));
                return flag.booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * equalsIgnoreCase returns false for a null argument, so a request without product_code is
         * not treated as a kids VIP product.
         */
        public boolean isKidsVipProduct() {
            return DensityUtils.getKidsVipProductCode().equalsIgnoreCase(mExtras.get("product_code"));
        }

        public String getProductCode() {
            return mExtras.get("product_code");
        }

        public String getMediaName() {
            return mTitle;
        }

        /**
         * True when isCourse is exactly "true" or the category extra equals one of two fixed
         * category names.
         */
        public boolean isCourse() {
            return "true".equals(mExtras.get("isCourse")) || "小米电视课堂".equals(mExtras.get("category"))
                    || "在线教育".equals(mExtras.get("category"));
        }

        /**
         * Copies an intent extra only when the map has no non-empty value for the key, so values
         * from the JSON extras win; the copied value may be null when the intent lacks that extra.
         */
        private static void appendExtraIfEmpty(Map<String, String> vpExtras, Intent intent, String key) {
            if (vpExtras != null && intent != null && !TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(vpExtras.get(key))) {
                    vpExtras.put(key, intent.getStringExtra(key));
                }
            }
        }

        /**
         * Reads title and url from the "parcelvideoinfo" JSON. The controller and raw JSON go into
         * the extras only when the JSON string exists. A missing bundle, a missing JSON string or
         * unparsable JSON all end in null.
         */
        private static PlayInfo buildAirkanPlayInfo(Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    String controller = bundle.getString("controller");
                    String videoInfo = bundle.getString("parcelvideoinfo");
                    Map<String, String> vpExtras = new HashMap<String, String>();
                    if (videoInfo != null) {
                        vpExtras.put("controller", controller);
                        vpExtras.put("parcelvideoinfo", videoInfo);
                    }
                    JSONObject json = new JSONObject(videoInfo);
                    String title = json.optString("title");
                    String url = json.optString("url");
                    Builder builder = new Builder();
                    builder.setTitle(title)
                            .setSimpleDetail(url, 0, title)
                            .setExtras(vpExtras);
                    return builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Handles two bundle shapes: a "playInfo" JSON with title, url, index and sendby, or, only
         * when "playInfo" is absent, a "scraperInfo" JSON from which just playIndex is kept. The
         * local_play extra records which shape was used.
         */
        private static PlayInfo buildLocalPlayInfo(Intent intent) {
            DKLog.i("Player", "buildLocalPlayInfo");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("playInfo")) {
                    try {
                        String videoInfo = bundle.getString("playInfo");
                        JSONObject json = new JSONObject(videoInfo);
                        String title = json.optString("title");
                        String url = json.optString("url");
                        int index = json.optInt("index");
                        String rootPath = json.optString("rootPath");
                        String sendBy = json.optString("sendby");
                        Map<String, String> vpExtras = new HashMap<String, String>();
                        vpExtras.put("local_play", "playInfo");
                        vpExtras.put("sendby", sendBy);
                        Builder builder = new Builder();
                        builder.setTitle(title)
                                .setSimpleDetail(url, index, title)
                                .setExtras(vpExtras);
                        return builder.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    if (bundle.containsKey("scraperInfo")) {
                        // -1 marks an unknown index and survives an empty string or a parse error:
                        // {"playIndex":3} yields "3", while a missing key or bad JSON yields "-1".
                        int index = -1;
                        try {
                            String scraperInfo = bundle.getString("scraperInfo");
                            if (!TextUtils.isEmpty(scraperInfo)) {
                                JSONObject json = new JSONObject(scraperInfo);
                                index = json.optInt("playIndex", -1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Map<String, String> vpExtras = new HashMap<String, String>();
                        vpExtras.put("local_play", "scraperInfo");
                        vpExtras.put("playIndex", index + "");
                        Builder builder = new Builder();
                        // This request carries no URI or title, only the playIndex extra.
                        builder.setTitle("")
                                .setSimpleDetail("", 0, "")
                                .setExtras(vpExtras);
                        return builder.build();
                    }
                }


            }
            return null;
        }

        /**
         * Uses the whole Intent data URI as the one playable URI and asks SchemeParser for a
         * title; a null or empty URI, or any exception, yields null.
         */
        private static PlayInfo buildSchemePlayInfo(Intent intent) {
            DKLog.i("Player", "buildSchemPlayInfo");
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                try {
                    DKLog.i("Player", "uri: " + uri.toString());
                    String title = SchemeParser.parseTitle(uri.toString());
                    Map<String, String> vpExtras = new HashMap<String, String>();
                    vpExtras.put("local_play", "playInfo");
                    vpExtras.put("sendby", "scheme");
                    Builder builder = new Builder();
                    builder.setTitle(title)
                            .setSimpleDetail(uri.toString(), 0, title)
                            .setExtras(vpExtras);
                    return builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * The action decides the route. Any unmatched action, including none, falls through to
         * parsing the "playInfo" string extra as PlayExtra JSON; a missing or empty extra and any
         * exception while parsing return null.
         */
        public static PlayInfo fromIntent(Intent intent) {
            if (intent == null) {
                return null;
            } else if ("tv.intent.action.external.mitv.mivideoplayer.PLAY_URL".equals(intent.getAction())) { //local play
                return buildLocalPlayInfo(intent);
            } else if ("tv.intent.action.external.mitv.mivideoplayer.airkan.play".equals(intent.getAction())) { //airkan play
                return buildAirkanPlayInfo(intent);
            } else if ("tv.intent.action.external.mitv.mivideoplayer.SCHEME_PLAY".equals(intent.getAction()) ||
                    "android.intent.action.VIEW".equals(intent.getAction())) { //scheme play
                return buildSchemePlayInfo(intent);
            }

            String mediaInfo = intent.getStringExtra("playInfo");
            if (TextUtils.isEmpty(mediaInfo)) {

                return null;
            }

            try {
                PlayExtra mediaExtra = GsonProvider.getGson().fromJson(mediaInfo, PlayExtra.class);
                // When Gson finds no mediaId, the same JSON is re-read under the keys mediaID and
                // currentEpisode; a failure there is ignored and the earlier values stand.
                if (TextUtils.isEmpty(mediaExtra.mediaId)) {
                    try {
                        JSONObject json = new JSONObject(mediaInfo);
                        mediaExtra.mediaId = json.optString("mediaID");
                        mediaExtra.currentCi = json.optString("currentEpisode");
                    } catch (Exception e) {

                    }
                }
                DKLog.d("Player", "media : " + mediaInfo);
                int type = MediaUtil.getMediaTypeInt(mediaExtra.mediaType);
                String mediaName = mediaExtra.mediaName;
                List<Episode> eps = new ArrayList<Episode>();
                // Each source episode becomes an OnlineEpisode whose id and source fall back to
                // the media-level values when its own are empty; an episode with an empty mediaid
                // under media "m1" gets id "m1".
                for (com.fenrerex.tvhome.model.media.Episode pe: mediaExtra.episodes) {
                    OnlineEpisode ep = new OnlineEpisode();
                    ep.setId(!TextUtils.isEmpty(pe.mediaid) ? pe.mediaid : mediaExtra.mediaId);
                    ep.setCi(pe.ci);
                    ep.setName(pe.videoname);
                    ep.setCp(!TextUtils.isEmpty(pe.source) ? pe.source: mediaExtra.source);
                    ep.setDate(pe.date);
                    ep.setMediaType(type);
                    ep.setContentType(pe.content_type);
                    ep.setFee(pe.fee);
                    // Only the episode whose ci matches currentCi receives the URL info, and its
                    // name fills an empty media name.
                    if (pe.ci.equals(mediaExtra.currentCi)) {
                        ep.setPlayInfo(mediaExtra.urlInfo);
                        if (mediaName.isEmpty()) {
                            mediaName = ep.getName();
                        }
                    }
                    eps.add(ep);
                }

                Map<String, String> vpExtras = new HashMap<String, String>();
                // kid_media is "1" when the media type contains a fixed substring, otherwise "0".
                vpExtras.put("kid_media", !TextUtils.isEmpty(mediaExtra.mediaType)
                        && mediaExtra.mediaType.contains("儿童") ? "1":"0");
                // userInfo is itself a JSON string, decoded into VipInfo to supply the paid and
                // vip_icon extras.
                if (mediaExtra.userInfo != null) {
                    PlayExtra.VipInfo userInfo = GsonProvider.getGson()
                            .fromJson(mediaExtra.userInfo, PlayExtra.VipInfo.class);
                    vpExtras.put("paid", userInfo.paid);
                    vpExtras.put("vip_icon", userInfo.vip_icon);
                }

                // category is written before the JSON extras are merged, so an extras entry named
                // category overrides it. The intent's category below applies only if both left it
                // empty.
                vpExtras.put("category", mediaExtra.mediaType);

                if (mediaExtra.extras != null) {
                    vpExtras.putAll(mediaExtra.extras);
                }
                appendExtraIfEmpty(vpExtras, intent, "path");
                appendExtraIfEmpty(vpExtras, intent, "path_long");
                appendExtraIfEmpty(vpExtras, intent, "tab");
                appendExtraIfEmpty(vpExtras, intent, "rootTab");
                appendExtraIfEmpty(vpExtras, intent, "rootTabCode");
                appendExtraIfEmpty(vpExtras, intent, "pos");
                appendExtraIfEmpty(vpExtras, intent, "category");
                appendExtraIfEmpty(vpExtras, intent, "product_type");
                appendExtraIfEmpty(vpExtras, intent, "product_code");
                // invoker defaults to "player" when the JSON extras gave no non-empty value.
                if (TextUtils.isEmpty(vpExtras.get("invoker"))) {
                    vpExtras.put("invoker", "player");
                }

                // The current ci and URL info go into the Sdk detail, and setSdkDetail also sets
                // mId to the media id.
                Builder builder = new Builder();
                builder.setTitle(mediaName)
                        .setSdkDetail(mediaExtra.mediaId, mediaExtra.urlInfo, mediaExtra.source,
                                mediaExtra.currentCi, eps)
                        .setExtras(vpExtras)
                        .setExtra(mediaExtra.extra)
                        .setToken(mediaExtra.token)
                        .setSeek(mediaExtra.seek)
                        .setMediaType(mediaExtra.mediaType);
                return builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Rewrites the Intent's "playInfo" JSON to point at another episode, so a later fromIntent
         * on the same Intent builds the request for it. Only VIDEO_PLAY intents with a non-empty
         * extra are touched, and null arguments return at once.
         */
        public static void updateIntent(Intent intent, MediaCiInfoT.CiData ciData) {
            DKLog.i("Player", "updateIntent");
            if (ciData == null || intent == null) {
                return;
            }
            if (!"tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY".equals(intent.getAction())) {
                return;
            }
            try {
                String mediaInfo = intent.getStringExtra("playInfo");
                if (TextUtils.isEmpty(mediaInfo)) {
                    return;
                }
                PlayExtra mediaExtra = GsonProvider.getGson().fromJson(mediaInfo, PlayExtra.class);
                mediaExtra.currentCi = ciData.ci;
                // Episode fields are replaced only when the list holds exactly one entry; with
                // several, only currentCi changes, and fromIntent then matches it against the
                // existing list.
                if (mediaExtra.episodes != null && mediaExtra.episodes.size() == 1) {
                    com.fenrerex.tvhome.model.media.Episode pe = mediaExtra.episodes.get(0);
                    pe.ci = ciData.ci;
                    pe.content_type = ciData.content_type;
                    pe.date = ciData.date;
                    pe.episode_id = ciData.episode_id;
                    pe.fee = ciData.fee;
                    pe.mediaid = ciData.mediaid;
                    pe.need_login = ciData.need_login;
                    pe.pay_type = ciData.pay_type;
                    pe.source = ciData.source;
                    pe.trial_length = ciData.trial_length;
                    pe.trial_status = ciData.trial_status;
                    pe.videoname = ciData.videoname;
                }
                // The extra is replaced in place; on any exception the Intent keeps its previous
                // extra.
                intent.putExtra("playInfo", GsonProvider.getGson().toJson(mediaExtra));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
