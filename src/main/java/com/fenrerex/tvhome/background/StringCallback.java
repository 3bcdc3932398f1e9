/*
 * Callback interface that delivers one string result through onResult.
 */
package com.fenrerex.tvhome.background;

public interface StringCallback {
    void onResult(String resp);
}
