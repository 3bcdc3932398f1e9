package com.fenrerex.videoplayer.voice;

/**
 * A voice-print mark on the seek bar: whose voice (id and name) and where (ms).
 */
public class VoicePrintMark {

    public final String vpId;
    public final String vpName;
    public final int position;

    public VoicePrintMark(String vpId, String vpName, int position) {
        this.vpId = vpId;
        this.vpName = vpName;
        this.position = position;
    }
}
