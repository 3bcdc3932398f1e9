/*
 * Stores the video player's settings in one private SharedPreferences file named after TAG, along
 * with a few bookkeeping values such as the content-provider version and update time, OAuth tokens
 * per channel and user, and the menu tip time. A single lazily created instance wraps that file.
 * Each getter reads one key and falls back to a fixed or caller-supplied default when the key was
 * never written. Each setter opens an editor, writes one key and calls apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.miui.videoplayer.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.tvhome.AppConfig;
import com.fenrerex.tvhome.util.AppContextHolder;

public class PlayerPreference {
    // 自动字幕有开和关2个情况
    public static final int AUTOSUBTITLE_DISABLE = 0;
    public static final int AUTOSUBTITLE_ENABLE = 1;


    /**
     * Same 0/1 values as the int stored under KEY_AUTO_SUBTITLE, where only 1 counts as enabled.
     */
    public static final int ISAUTOSUBTITLE_DISABLE = 0;
    public static final int ISAUTOSUBTITLE_ENABLE = 1;

    // skip logo titles enable

    public static final int ISSKIP_ENABLE = 1;
    public static final int ISSKIP_DISABLE = 0;
    private static final int DEFAULT_ADVERTISE_POPUP_DELAY_IN_SECONDS = 15;
    // play resolution
    public static final int RESOLUTION_AUTO = 0;
    public static final int RESOLUTION_QUALITY = 1;
    public static final int RESOLUTION_SPEED = 2;
    /**
     * Used as the fallback by both getResolution and getKidsResolution, so a fresh install starts
     * in speed mode for both.
     */
    private static final int DEFAULT_RESOLUTION = RESOLUTION_SPEED;
    // video play progress
    public static final int PLAY_PROGRESS_OFF = 0;
    public static final int PLAY_PROGRESS_ON = 1;
    // loop play
    public static final int LOOP_PLAY_ALL = 0;
    public static final int LOOP_PLAY_SINGLE = 1;
    // screen ratio
    public static final int RATIO_AUTO = 0;
    public static final int RATIO_SCREEN = 1;

    /**
     * Created once by getInstance(Context) and then reused for the life of the process.
     */
    private static PlayerPreference mInstance;

    private static final String KEY_CP_STORED_VERION = "cp_info_stored_version";
    private static final String KEY_CP_LAST_UPDATE_TIME = "cp_info_last_update_time";

    private static final String TAG = "PlayerPreference";

    /**
     * These strings are the keys written to disk. Renaming one leaves values saved under the old
     * string unreadable through this class.
     */
    private static final String KEY_FLOATING_VIDEO_STATUS = "floating_video_status";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VIDEO_INFO = "videoInfo";
    private static final String KEY_TOTAL_EPISODES = "totalEpisodes";
    private static final String KEY_CURRENT_EPISODE = "currentEpisode";
    private static final String KEY_FULL_SCREEN = "fullScreen";
    private static final String KEY_PLAY_POSITION = "playPosition";
    private static final String KEY_AUDIO_INDEX = "audioIndex";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_SUBTITLE_SIZE = "subtitleSize";
    private static final String KEY_SUBTITLE_COLOR = "subtitleColor";
    private static final String KEY_SUBTITLE_INDEX = "subtitleIndex";
    private static final String KEY_SUBTITLE_TYPEFACE = "subtitleTypeface";
    private static final String KEY_SOUND_EFFECT = "soundEffect";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_PLAY_PROGRESS = "playProgress";
    private static final String KEY_DEFINITION = "definition";
    private static final String KEY_RATIO = "ratio";
    private static final String KEY_SKIP_TITLES = "skip_titles";
    private static final String KEY_LOOP_PLAY_MODE = "loop_play_mode";
    private static final String KEY_SKIP_OPENING = "skipOpening";
    private static final String KEY_LAST_PLAY_CHANNEL = "lastPlayChannel";
    private static final String KEY_SUBTITLE_EDGE_COLOR = "subtitleEdgeColor";
    private static final String KEY_SHOW_ADVERTISE_DELAY = "showadvertisedelay";
    private static final String KEY_SUBTITLE_ALPHA = "subtitlealpha";
    private static final String KEY_SUBTITLE_PADDING = "subtitlepadding";
    private static final String KEY_LAST_AD_PLAYTIME = "lastAdPlayTime";
    private static final String KEY_PREF_CODEC = "pref_codec";
    private static final String KEY_DYNAMIC_RANGE_TYPE = "dynamic_range_type";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_SHOW_QUICK_EPISODE = "showquickepisode";
    private static final String KEY_DEV_CAPABILITY = "device_capabilities";
    private static final String KEY_MIPLAYER_VERSION = "miplayer_version";


    // Kids resolution
    private static final String KEY_KIDS_RESOLUTION = "kids_resolution";

    private static final String KEY_AUTO_SUBTITLE = "key_auto_subtitle";


    private static final String KEY_MENU_TIP_SHOW_TIME = "menu_tip_show_time";

    private static final String KEY_DOLBY_AUDIO_ENABLED = "dolby_audio_enabled";
    private static final String KEY_DOLBY_ENABLED = "dolby_enabled";
    /**
     * Every accessor goes through prefs. It stays null if opening the file failed in the
     * constructor.
     */
    private SharedPreferences prefs;
    private Context context;

    /**
     * If getSharedPreferences throws, the error is logged and the object is still built and
     * cached, with prefs left null.
     */
    private PlayerPreference(Context context) {
        try {
            this.context = context;
            prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e(TAG, "init player preferences failed.", e);
        }
    }


    /**
     * Uses the context from AppContextHolder, so it needs no caller context once that holder is
     * set.
     */
    public synchronized static PlayerPreference getInstance() {
        return getInstance(AppContextHolder.getContext());
    }

    /**
     * Synchronized on the class so two threads cannot create two instances. Only the context
     * passed on the very first call is used; later arguments are ignored.
     */
    public synchronized static PlayerPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlayerPreference(context);
        }
        return mInstance;
    }

    /**
     * Removes every key in the file, including OAuth tokens, content-provider version data and
     * strings written through put.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns null when the key is absent. Because this shares the file with the typed keys,
     * reading a key stored as an int or float here throws ClassCastException.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public int getAudioIndex(int defaultValue) {
        return prefs.getInt(KEY_AUDIO_INDEX, defaultValue);
    }

    /**
     * A result of 0 means no update time has been saved yet.
     */
    public long getCpLastUpdateTime() {
        return prefs.getLong(KEY_CP_LAST_UPDATE_TIME, 0);
    }

    /**
     * Returns an empty string, not null, when no version has been saved.
     */
    public String getCpStoredVersion() {
        return prefs.getString(KEY_CP_STORED_VERION, "");
    }

    public String getDeviceCapability() {
        return prefs.getString(KEY_DEV_CAPABILITY, null);
    }


    /**
     * Returns 0 when the switch has never been set.
     */
    public int getDolbyAudioSwitch() {
        return prefs.getInt(KEY_DOLBY_AUDIO_ENABLED, 0);
    }

    /**
     * Returns 1 when no type has been saved.
     */
    public int getDynamicRangeType() {
        return prefs.getInt(KEY_DYNAMIC_RANGE_TYPE, 1);
    }

    public int getKidsResolution() {
        return prefs.getInt(KEY_KIDS_RESOLUTION, DEFAULT_RESOLUTION);
    }

    public int getLoopPlayMode() {
        return prefs.getInt(KEY_LOOP_PLAY_MODE, LOOP_PLAY_ALL);
    }

    public long getMenuTipShowTime() {
        long menuTipShowTime = prefs.getLong(KEY_MENU_TIP_SHOW_TIME, 0);
        return menuTipShowTime;
    }

    public String getMiPlayerVersion() {
        return prefs.getString(KEY_MIPLAYER_VERSION, null);
    }

    /**
     * The key is "oAuth_" + channel + "_" + user, and an empty or null userid is replaced by
     * "guest". For example, channel "abc" with userid null reads "oAuth_abc_guest". A null channel
     * becomes the text "null" in the key.
     */
    public String getOauth(String channel, String userid) {
        String prefix = "oAuth_";
        return prefs.getString(prefix + channel + "_" + (TextUtils.isEmpty(userid) ? "guest" : userid), null);
    }

    public int getPlayProgress() {
        return prefs.getInt(KEY_PLAY_PROGRESS, PLAY_PROGRESS_OFF);
    }

    /**
     * Returns -1 when no codec preference has been saved.
     */
    public int getPrefCodec() {
        return prefs.getInt(KEY_PREF_CODEC, -1);
    }

    /**
     * Falls back to "zh" when no language code has been saved.
     */
    public String getPreferLanguage() {
        return prefs.getString(KEY_LANGUAGE_CODE, "zh");
    }

    public int getResolution() {
        return prefs.getInt(KEY_RESOLUTION, DEFAULT_RESOLUTION);
    }

    /**
     * The AppConfig flag only picks the default. Once saveScreenRatio has stored a value, that
     * value is returned whatever the flag says.
     */
    public int getScreenRatio() {
        if (AppConfig.fullScreenByDefault) {
            return prefs.getInt(KEY_RATIO, RATIO_SCREEN);
        }
        return prefs.getInt(KEY_RATIO, RATIO_AUTO);
    }

    /**
     * Defaults to true, so titles are skipped until the user turns it off.
     */
    public boolean getSkipTitles() {
        return prefs.getBoolean(KEY_SKIP_TITLES, true);
    }

    /**
     * For these style and track getters the caller supplies the default, so the fallback is
     * decided outside this class.
     */
    public int getSoundEffect(int defaultValue) {
        return prefs.getInt(KEY_SOUND_EFFECT, defaultValue);
    }

    public int getSubtitleAlpha(int defaultValue) {
        return prefs.getInt(KEY_SUBTITLE_ALPHA, defaultValue);
    }

    public int getSubtitleColor(int defaultValue) {
        return prefs.getInt(KEY_SUBTITLE_COLOR, defaultValue);
    }

    public int getSubtitleEdgeColor(int defaultValue) {
        return prefs.getInt(KEY_SUBTITLE_EDGE_COLOR, defaultValue);
    }

    public int getSubtitleIndex(int defaultValue) {
        return prefs.getInt(KEY_SUBTITLE_INDEX, defaultValue);
    }

    public int getSubtitlePadding(int defaultValue) {
        return prefs.getInt(KEY_SUBTITLE_PADDING, defaultValue);
    }

    public float getSubtitleSize(float defaultValue) {
        return prefs.getFloat(KEY_SUBTITLE_SIZE, defaultValue);
    }

    /**
     * Each "TTF" in the path is replaced with "ttf", and the stored value is not changed. For
     * example, "/fonts/A.TTF" comes back as "/fonts/A.ttf". The same replacement applies to
     * defaultPath, and a null default with nothing stored returns null.
     */
    public String getSubtitleTypefacePath(String defaultPath) {
        String path = prefs.getString(KEY_SUBTITLE_TYPEFACE, defaultPath);
        return path != null ? path.replace("TTF", "ttf") : path;
    }


    /**
     * Any stored value other than 1, including the 0 default, reads as disabled.
     */
    public boolean isAutoSubtitleEnable() {
        return prefs.getInt(KEY_AUTO_SUBTITLE, 0) == 1;
    }

    /**
     * Writes into the same file as the typed keys. A key that collides with one of them replaces
     * that value with a string.
     */
    public void put(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The lock only covers queuing the write. apply() returns before the disk write finishes, and
     * the unsynchronized setters do not take this lock.
     */
    synchronized public void saveAudioIndex(int audioIndex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_AUDIO_INDEX, audioIndex);
        editor.apply();
    }

    /**
     * The value is stored unchanged; getCpLastUpdateTime treats 0 as never updated.
     */
    synchronized public void saveCpLastUpdateTime(long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_CP_LAST_UPDATE_TIME, timestamp);
        editor.apply();
    }

    synchronized public void saveCpStoredVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CP_STORED_VERION, version);
        editor.apply();
    }


    public void saveKidsResolution(int resolution) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_KIDS_RESOLUTION, resolution);
        editor.apply();
    }

    public void saveMenuTipShowTime(long showTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_MENU_TIP_SHOW_TIME, showTime);
        editor.apply();
    }


    /**
     * Builds the same key as getOauth, so both must agree on the "oAuth_" prefix and the "guest"
     * substitution. Passing a null oauth removes the entry, because SharedPreferences treats
     * putString with null as a removal.
     */
    public void saveOauth(String channel, String userid, String oauth) {
        String prefix = "oAuth_";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefix + channel + "_" + (TextUtils.isEmpty(userid) ? "guest" : userid), oauth);
        editor.apply();
    }

    synchronized public void savePlayProgress(int progress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PLAY_PROGRESS, progress);
        editor.apply();
    }

    public void saveResolution(int resolution) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_RESOLUTION, resolution);
        editor.apply();
    }

    /**
     * After this call, getScreenRatio no longer uses the default from
     * AppConfig.fullScreenByDefault.
     */
    synchronized public void saveScreenRatio(int ratio) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_RATIO, ratio);
        editor.apply();
    }

    public void saveSoundEffect(int soundEffect) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SOUND_EFFECT, soundEffect);
        editor.apply();
    }

    synchronized public void saveSubtitleAlpha(int alpha) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SUBTITLE_ALPHA, alpha);
        editor.apply();
    }

    synchronized public void saveSubtitleColor(int color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SUBTITLE_COLOR, color);
        editor.apply();
    }

    synchronized public void saveSubtitleEdgeColor(int color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SUBTITLE_EDGE_COLOR, color);
        editor.apply();
    }

    synchronized public void saveSubtitleIndex(int index) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SUBTITLE_INDEX, index);
        editor.apply();
    }

    synchronized public void saveSubtitlePadding(int padding) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SUBTITLE_PADDING, padding);
        editor.apply();
    }

    /**
     * Stored as a float, so this key must be read through getSubtitleSize. Reading it with getInt
     * would throw ClassCastException.
     */
    synchronized public void saveSubtitleSize(float size) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_SUBTITLE_SIZE, size);
        editor.apply();
    }

    /**
     * The path is saved as given; the "TTF" to "ttf" change happens only when it is read back.
     */
    synchronized public void saveSubtitleTypefacePath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SUBTITLE_TYPEFACE, path);
        editor.apply();
    }


    /**
     * Stores 1 or 0 rather than a boolean, matching the int comparison in isAutoSubtitleEnable.
     */
    public void setAutoSubtitleEnable(boolean bAutoSubtitleEnable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_AUTO_SUBTITLE, (bAutoSubtitleEnable ? 1 : 0));
        editor.apply();
    }

    public void setDeviceCapability(String capability) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEV_CAPABILITY, capability);
        editor.apply();
    }

    public void setDolbyAudioSwitch(int dolbyAudioSwitch) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_DOLBY_AUDIO_ENABLED, dolbyAudioSwitch);
        editor.apply();
    }

    public void setDynamicRangeType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_DYNAMIC_RANGE_TYPE, type);
        editor.apply();
    }

    public void setLoopPlayMode(int mode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LOOP_PLAY_MODE, mode);
        editor.apply();
    }

    public void setMiPlayerVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_MIPLAYER_VERSION, version);
        editor.apply();
    }

    public void setPrefCodec(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PREF_CODEC, type);
        editor.apply();
    }

    public void setPreferLanguage(String language) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LANGUAGE_CODE, language);
        editor.apply();
    }

    /**
     * Stored as a boolean, unlike the int-based switches, so it must be read through
     * getSkipTitles.
     */
    public void setSkipTitles(boolean skipTitles) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SKIP_TITLES, skipTitles);
        editor.apply();
    }
}
