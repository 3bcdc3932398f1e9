package com.fenrerex.videoplayer;

/**
 * The player's feature switches.
 */
public class PlayerConfig {

    /**
     * Voice-print marks on the seek bar (the "vpmark" voice command); off unless set.
     */
    public static boolean voiceMarkEnabled;
}
