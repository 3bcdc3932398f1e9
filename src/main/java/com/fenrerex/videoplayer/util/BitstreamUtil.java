package com.fenrerex.videoplayer.util;

import android.content.Context;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.miui.videoplayer.common.ResolutionUtil;

/**
 * Names of stream definitions for the player's labels.
 */
public class BitstreamUtil {

    /**
     * The name of the definition tier the stream code falls in; a code in no tier gives "".
     */
    public static String getResolutionName(int bitstream, Context context) {
        switch (ResolutionUtil.mapResolution(bitstream)) {
            case 1:
                return context.getString(R.string.vp_resolution_normal);
            case 2:
                return context.getString(R.string.vp_resolution_high);
            case 3:
                return context.getString(R.string.vp_resolution_super);
            case 6:
                return context.getString(R.string.vp_resolution_4k);
            case 50:
                return context.getString(R.string.vp_resolution_8k);
            default:
                return "";
        }
    }

    public static String getBitstreamName(int bitstream) {
        return getResolutionName(bitstream, AppContextHolder.getContext());
    }

    /**
     * Whether the source's streams report their definition to the player (every source but the
     * partner's plugin, "80").
     */
    public static boolean isSupportedSource(String source) {
        return source != null && !source.isEmpty() && !"80".equals(source);
    }
}
