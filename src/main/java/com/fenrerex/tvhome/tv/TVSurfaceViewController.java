package com.fenrerex.tvhome.tv;

/**
 * The live TV window of the home screen.
 */
public class TVSurfaceViewController {

    /**
     * The TV platform has the second version of the TV surface, with input source events.
     */
    public static boolean IS_V2 = true;
}
