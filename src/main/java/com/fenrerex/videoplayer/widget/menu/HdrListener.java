package com.fenrerex.videoplayer.widget.menu;

/**
 * The dynamic range chosen in the menu: 1 SDR, 2 Dolby Vision, 3 HDR10, 4 EDR.
 */
public interface HdrListener {
    void onHDRChanged(int dynamicRange);
}
