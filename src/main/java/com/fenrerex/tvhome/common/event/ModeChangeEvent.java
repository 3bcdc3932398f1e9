package com.fenrerex.tvhome.common.event;

/**
 * Posted when the user mode (UserModeManager) changes.
 */
public class ModeChangeEvent {
    public final int mode;

    public ModeChangeEvent(int mode) {
        this.mode = mode;
    }
}
