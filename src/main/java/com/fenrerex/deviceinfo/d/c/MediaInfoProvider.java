/*
 * Supplies the "media" section, nesting a "video" object of playback, HDR and 3D flags and an
 * "audio" object of Dolby and DTS flags, giving {"media":{"video":{...},"audio":{...}}}. Each flag
 * comes from a DeviceFeatures check that reports false when its lookup fails. Each helper catches
 * its own exceptions and returns whatever it filled in before the failure, so a fault in one
 * sub-object cannot remove the other.
 */
package com.fenrerex.deviceinfo.d.c;

import android.content.Context;

import com.fenrerex.deviceinfo.d.InfoProvider;
import com.fenrerex.deviceinfo.e.DeviceFeatures;

import org.json.JSONObject;

public class MediaInfoProvider extends InfoProvider {

    public MediaInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "media";
    }

    @Override
    public JSONObject getData() {

        JSONObject section = new JSONObject();

        try {
            /*
             * Add video capabilities under "video" section
             */
            JSONObject videoInfo = buildVideoInfo();
            // buildVideoInfo returns the object it created even when it is empty, so the "video"
            // key is present in practice.
            if (videoInfo != null) {
                section.put("video", videoInfo);
            }

            /*
             * Add audio capabilities under "audio" section
             */
            JSONObject audioInfo = buildAudioInfo();
            if (audioInfo != null) {
                section.put("audio", audioInfo);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return section;
    }

    /**
     * Builds the "audio" flags.
     */
    private JSONObject buildAudioInfo() {

        JSONObject section = new JSONObject();

        try {
            section.put("dolby", DeviceFeatures.isDolbyPlusSupported(context));
            // "dolby_atmos" is derived from the MS12 v2 system feature, not from the sound service
            // used by the other audio flags.
            section.put("dolby_atmos", DeviceFeatures.hasDolbyMs12v2(context));
            section.put("dts", DeviceFeatures.isDtsSupported(context));
            // "dts_hd" reports whether the sound service has DTS-HD enabled, and is the only audio
            // check that takes no context.
            section.put("dts_hd", DeviceFeatures.isDtsHdAvailable());

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return section;
    }

    private JSONObject buildVideoInfo() {

        JSONObject section = new JSONObject();

        try {
            section.put("4kPlay", DeviceFeatures.has4kMedia(context));
            section.put("8kPlay", DeviceFeatures.has8kMedia(context));
            // Both HDR flags come from the TV configuration store rather than from package-manager
            // features.
            section.put("hdr10", DeviceFeatures.isHdrSupported());
            section.put("hdr10plus", DeviceFeatures.isHdr10PlusSupported());
            section.put("dolby_vision", DeviceFeatures.hasDolbyVision(context));
            section.put("3d", DeviceFeatures.has3dPanel(context));

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return section;
    }
}
