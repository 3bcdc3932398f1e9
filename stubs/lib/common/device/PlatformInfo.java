package lib.common.device;

import android.content.Context;

/**
 * Stand-in for the TV firmware's platform information: the platform as text, from DeviceInfo.
 */
public class PlatformInfo {

    private final Context mContext;

    private PlatformInfo(Context context) {
        mContext = context;
    }

    public static PlatformInfo getInstance(Context context) {
        return new PlatformInfo(context);
    }

    public String getPlatform() {
        return String.valueOf(DeviceInfo.getPlatform(mContext));
    }

    public String getPlatformName() {
        return getPlatform();
    }
}
