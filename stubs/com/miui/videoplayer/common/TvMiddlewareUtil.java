package com.miui.videoplayer.common;

/**
 * Stand-in for the TV middleware (audio output routing and its readiness), which only the TV's
 * firmware has. Each state reads a boolean system property: "mitv.middleware.ready" (unset means
 * ready), "mitv.audio.external_speaker" and "mitv.audio.spdif_raw" (unset means no).
 */
public class TvMiddlewareUtil {

    public static boolean tvMiddlewareReady() {
        return Boolean.parseBoolean(System.getProperty("mitv.middleware.ready", "true"));
    }

    public static boolean useExternalSpeaker() {
        return Boolean.getBoolean("mitv.audio.external_speaker");
    }

    public static boolean useSPDIFRaw() {
        return Boolean.getBoolean("mitv.audio.spdif_raw");
    }

    /**
     * The middleware re-reads its audio output settings here; this stand-in reads them on each call
     * above, so there is nothing to refresh.
     */
    public static void checkAudioOutput() {
    }
}
