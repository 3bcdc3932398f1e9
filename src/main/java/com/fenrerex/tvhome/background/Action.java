package com.fenrerex.tvhome.background;

/**
 * Callback with no argument and no result. It can be a lambda.
 */
public interface Action {

    /**
     * Performs this action.
     */
    void execute();

}
