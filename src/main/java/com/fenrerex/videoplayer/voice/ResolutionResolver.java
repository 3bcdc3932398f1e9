package com.fenrerex.videoplayer.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.controller.VoiceMediaController;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.voice.operate.OperateClassifier;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.model.ResolutionInfo;

import java.util.List;

/**
 * Voice answers of the player: which stream a spoken resolution names, spoken replies and
 * recognition tips.
 */
public class ResolutionResolver {

    /**
     * The broadcast the TV's voice service speaks ("text" extra).
     */
    public static final String ACTION_SPEAK = "com.fenrerex.voice.action.TTS_SPEAK";

    private static final int[] TIERS = {1, 2, 3, 6};
    private static final ResolutionResolver INSTANCE = new ResolutionResolver();

    public static ResolutionResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The stream for "resolution_normal/high/super/4k", or one tier above or below the playing one
     * ("resolution_up/down"); its plain variant when offered. Null when the item has none.
     */
    public ResolutionInfo resolve(Context context, OnlineUri uri, MediaPlayerControl control, VideoProxy proxy, String operate) {
        if (control == null || operate == null) {
            return null;
        }
        List<ResolutionInfo> list = control.getSupportedResolutions();
        int tier;
        switch (operate) {
            case "resolution_normal":
                tier = 1;
                break;
            case "resolution_high":
                tier = 2;
                break;
            case "resolution_super":
                tier = 3;
                break;
            case "resolution_4k":
                tier = 6;
                break;
            case "resolution_up":
            case "resolution_down":
                tier = step(ResolutionUtil.mapResolution(control.getCurrentResolution()), "resolution_up".equals(operate) ? 1 : -1);
                break;
            default:
                return null;
        }
        ResolutionInfo found = null;
        for (ResolutionInfo info : list) {
            if (ResolutionUtil.mapResolution(info.resolution) == tier && (found == null || info.resolution == tier)) {
                found = info;
            }
        }
        return found;
    }

    private static int step(int tier, int direction) {
        for (int i = 0; i < TIERS.length; i++) {
            if (TIERS[i] == tier) {
                int next = i + direction;
                return next >= 0 && next < TIERS.length ? TIERS[next] : 0;
            }
        }
        return 0;
    }

    /**
     * Asks the TV's voice service to speak the text.
     */
    public void speak(Activity activity, String text) {
        Intent intent = new Intent(ACTION_SPEAK);
        intent.putExtra("text", text);
        activity.sendBroadcast(intent);
    }

    /**
     * A recognition tip; a value of 0 or more fills the text's placeholder.
     */
    public static void showRecognizeTip(int resId, int value) {
        Context context = AppContextHolder.getContext();
        ToastHelper.show(value >= 0 ? context.getString(resId, value) : context.getString(resId));
    }

    /**
     * A spoken seek: to "position" or by "offset" (seconds, negative backwards), kept within the
     * item. The overlay seeks with its seek bar; when it does not handle "seek", the player seeks.
     */
    public void seek(VideoProxy proxy, MediaPlayerControl control, VoiceMediaController controller, String operate, Intent intent) {
        if (control == null || intent == null) {
            return;
        }
        int current = control.getCurrentPosition();
        int target = intent.hasExtra("offset") ? current + intent.getIntExtra("offset", 0) * 1000
                : intent.getIntExtra("position", current / 1000) * 1000;
        int duration = control.getDuration();
        target = Math.max(0, duration > 0 ? Math.min(target, duration) : target);
        if (controller == null || !controller.OnVoiceMediaControl(operate, target)) {
            control.seekTo(target);
        }
    }

    /**
     * Skipping of opening and closing titles on or off (player command 1020, stored); turned on
     * before the opening titles end, it seeks past them.
     */
    public void setSkipHeadTail(VideoProxy proxy, MediaPlayerControl control, boolean skip) {
        if (proxy == null || control == null || !proxy.supportSkipHeaderTailer()) {
            return;
        }
        control.invoke(1020, skip);
        if (skip) {
            proxy.refreshHeaderTailer();
            int headerEnd = proxy.getHeaderEnd();
            if (headerEnd > 0 && control.getCurrentPosition() < headerEnd) {
                control.seekTo(headerEnd);
            }
        }
    }

    /**
     * Plays the spoken episode: "index" counts from 1 in the item's episode list.
     */
    public void playEpisode(VideoProxy proxy, CorePlayer player, Intent intent) {
        if (proxy == null || player == null || player.getUriLoader() == null || intent == null) {
            return;
        }
        List<Episode> episodes = player.getUriLoader().getEpisodeList();
        int index = intent.getIntExtra("index", 0);
        if (episodes != null && index > 0 && index <= episodes.size()) {
            proxy.setEpisode(episodes.get(index - 1));
        }
    }

    /**
     * A video recognition request: "type" names the command (recgPeople, searchScene, ...) and
     * "value" its argument (what to detect, the scene text), handed to the overlay.
     */
    public void recognizeVideo(VoiceMediaController controller, Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        if (controller != null && OperateClassifier.isVideoBrainCommand(type)) {
            controller.OnVoiceMediaControl(type, intent.getStringExtra("value"));
        }
    }
}
