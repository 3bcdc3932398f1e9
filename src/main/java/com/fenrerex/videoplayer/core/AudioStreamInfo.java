package com.fenrerex.videoplayer.core;

/**
 * The audio codec and picture format of what plays: codec 0 unknown, 1/2/8 Dolby audio, 3/4/6/7
 * DTS variants, 9-11 Dolby Atmos.
 */
public class AudioStreamInfo {
    public int audioCodec;
    public boolean dolbyVision;
}
