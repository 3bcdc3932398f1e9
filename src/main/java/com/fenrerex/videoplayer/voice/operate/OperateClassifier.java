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

    /**
     * "pause" or "resume": the voice assistant's play control.
     */
    public static boolean isPauseResume(String operate) {
        return "pause".equals(operate) || "resume".equals(operate);
    }

    /**
     * Operations whose handler reads the broadcast's extras: "exit", "select", "playrate", "vpmark".
     */
    public static boolean isIntentOperate(String operate) {
        return "exit".equals(operate) || "select".equals(operate) || "playrate".equals(operate)
                || "vpmark".equals(operate);
    }

    /**
     * Operations that need nothing but their name: the screen and resolution operations.
     */
    public static boolean isPlainOperate(String operate) {
        return isScreenOperation(operate) || isResolutionOperation(operate);
    }

    /**
     * The video recognition commands: recognise people, info, objects or places, find where people
     * or places appear, search a scene.
     */
    public static boolean isVideoBrainCommand(String operate) {
        return "recgPeople".equals(operate) || "recgInfo".equals(operate) || "recgObject".equals(operate)
                || "recgLocation".equals(operate) || "findPeopleFirstAppearance".equals(operate)
                || "findLocationFirstAppearance".equals(operate) || "findPeopleAllAppearance".equals(operate)
                || "searchScene".equals(operate);
    }
}
