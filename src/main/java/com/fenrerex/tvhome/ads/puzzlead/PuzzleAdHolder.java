/*
 * Puzzle ad holder that adds nothing to AdHolder, passing its log strategy and content straight to
 * the superclass.
 */
package com.fenrerex.tvhome.ads.puzzlead;

import com.fenrerex.tvhome.ad.holder.AdHolder;
import com.fenrerex.tvhome.ad.holder.LogStrategy;

public class PuzzleAdHolder extends AdHolder {
    public PuzzleAdHolder(LogStrategy logStrategy, Object content) {
        super(logStrategy, content);
    }
}
