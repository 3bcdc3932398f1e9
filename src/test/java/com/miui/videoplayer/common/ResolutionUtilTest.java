package com.miui.videoplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miui.videoplayer.model.ResolutionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResolutionUtilTest {

    private static List<ResolutionInfo> streams(int... codes) {
        List<ResolutionInfo> list = new ArrayList<>();
        for (int code : codes) {
            ResolutionInfo info = new ResolutionInfo();
            info.resolution = code;
            list.add(info);
        }
        return list;
    }

    @Test
    public void selectsStreamOfCurrentTierMatchingDeviceElseNeighbourTier() {
        // Plain SDR device: H265 beats H264 in the current (high) tier; Dolby codes are skipped.
        assertEquals(10, ResolutionUtil.selectResolution(2, streams(1, 7, 2, 10, 11, 20), false, ResolutionUtil.SDR).resolution);
        // Dolby HDR10 device at super with no super stream for it: falls back to 4K (Atmos first) before high.
        assertEquals(1142, ResolutionUtil.selectResolution(3, streams(1111, 20, 1141, 1142), true, ResolutionUtil.HDR10).resolution);
        assertNull(ResolutionUtil.selectResolution(3, streams(1, 2), false, ResolutionUtil.DOLBY_VISION));
    }
}
