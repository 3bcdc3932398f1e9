/*
 * Carries a list of voice prints held as plain objects.
 */
package com.fenrerex.tvhome.model.voiceprint;

import java.util.List;

public class VoicePrints {
    public List<Object> voice_prints;
}
