package com.fenrerex.videoplayer.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.miui.videoplayer.common.ErrorInfo;
import com.miui.videoplayer.videoview.IVideoView;

import java.util.Map;

/**
 * Turns the engine's error codes into the message the overlay shows.
 */
public class ErrorInfoParser {

    /**
     * A plugin player's error: "what", "extra" and "extra2" (its own error code) in the map.
     */
    public static ErrorInfo parseExtra(Map<String, String> extras) {
        ErrorInfo info = new ErrorInfo();
        info.what = toInt(extras.get("what"));
        info.extra = toInt(extras.get("extra"));
        info.extra2 = extras.get("extra2");
        info.mMsg = message(info.what, info.extra, info.extra2);
        info.mCanRetry = true;
        return info;
    }

    /**
     * Network and I/O failures may be retried; an unsupported stream or a refused play may not.
     */
    public static ErrorInfo parseError(IVideoView videoView, int what, int extra) {
        ErrorInfo info = new ErrorInfo();
        info.what = what;
        info.extra = extra;
        info.mCanRetry = extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED;
        info.mMsg = message(what, extra, null);
        return info;
    }

    private static String message(int what, int extra, String code) {
        Context context = AppContextHolder.getContext();
        String codeText = code != null ? code : what + "/" + extra;
        if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return context.getString(R.string.vp_play_error_network, codeText);
        }
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            return context.getString(R.string.vp_play_error_unsupported, codeText);
        }
        return context.getString(R.string.vp_play_error_default, codeText);
    }

    private static int toInt(String value) {
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
