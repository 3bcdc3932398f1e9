package com.fenrerex.videoplayer.constant;

/**
 * A stream switch the menu asked for: Dolby audio (Atmos or surround), Dolby Vision, HDR10 or
 * EDR, on or off; None for a plain definition switch.
 */
public enum DolbyAction {
    None,
    SwitchDolbyAudioAtmosOn, SwitchDolbyAudioAtmosOff,
    SwitchDolbyAudioSurroundOn, SwitchDolbyAudioSurroundOff,
    SwitchDolbyVisionOn, SwitchDolbyVisionOff,
    SwitchHDR10On, SwitchHDR10Off,
    SwitchEDROn, SwitchEDROff;

    public static boolean isDolbySwitch(DolbyAction action) {
        return action != null && action != None;
    }

    public static boolean isSwitchOn(DolbyAction action) {
        return action != null && action.name().endsWith("On");
    }

    public static boolean isDolbyVision(DolbyAction action) {
        return action == SwitchDolbyVisionOn || action == SwitchDolbyVisionOff;
    }

    public static boolean isHdr10(DolbyAction action) {
        return action == SwitchHDR10On || action == SwitchHDR10Off;
    }

    public static boolean isEdr(DolbyAction action) {
        return action == SwitchEDROn || action == SwitchEDROff;
    }

    public static boolean isDolbyAtmos(DolbyAction action) {
        return action == SwitchDolbyAudioAtmosOn || action == SwitchDolbyAudioAtmosOff;
    }

    public static boolean isDolbySurround(DolbyAction action) {
        return action == SwitchDolbyAudioSurroundOn || action == SwitchDolbyAudioSurroundOff;
    }
}
