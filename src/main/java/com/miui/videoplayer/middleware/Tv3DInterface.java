package com.miui.videoplayer.middleware;

import com.miui.videoplayer.videoview.IVideoView;

/**
 * A TV's way of applying 3D modes (-1 off, 0 auto, 1 to 3 formats); Tv3DSettingManager drives it.
 */
public interface Tv3DInterface {

    int get3DMode();

    void set3DMode(int mode);

    void setAuto3DMode(int mode);

    int convertExtra(int extra);

    int[] get3DModes();

    CharSequence[] get3DNames();

    int getDeviceSupport3DMode();

    void attachVideoView(IVideoView videoView);

    void update3DModeFromSetting();

    void turnOff3D();

    int getDetectedMode();
}
