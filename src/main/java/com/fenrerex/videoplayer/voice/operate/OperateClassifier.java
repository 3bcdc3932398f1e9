package com.fenrerex.videoplayer.voice.operate;

/**
 * Sorts voice operations by kind.
 */
public class OperateClassifier {

    /**
     * "fullscreen" or "smallscreen".
     */
    public static boolean isScreenOperation(String operate) {
        return "fullscreen".equals(operate) || "smallscreen".equals(operate);
    }

    /**
     * "resolution_normal", "resolution_high", "resolution_super", "resolution_4k",
     * "resolution_up" or "resolution_down".
     */
    public static boolean isResolutionOperation(String operate) {
        return operate != null && operate.startsWith("resolution_");
    }
}
