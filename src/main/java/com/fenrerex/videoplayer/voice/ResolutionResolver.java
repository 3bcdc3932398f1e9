package com.fenrerex.videoplayer.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.OnlineUri;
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
}
