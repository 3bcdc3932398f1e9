/*
 * Classifies integer stream codes by definition (normal, high, super, 4K, 8K), by audio kind and
 * by dynamic range, and chooses among the codes a video offers. Each definition has one array of
 * thirteen codes laid out alike, so the *_IDX constants name the same kind of stream in each
 * array. sDolbyResolutions and sDolbyAtmosResolutions gather the audio slots from all five arrays.
 * selectResolution and filterResolutions both walk a list of ResolutionInfo, test each code
 * against the slots allowed by the Dolby audio and dynamic range arguments, and keep the highest
 * matching code per definition. selectResolution then falls back across definitions starting from
 * the current one, while filterResolutions returns one entry per definition; the other helpers
 * map, compare, step down or test single codes.
 */
package com.miui.videoplayer.common;

import com.fenrerex.tvhome.util.ListUtils;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.model.ResolutionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. Which array holds a code gives its definition, and the code's position
 * in that array gives its codec, audio and dynamic range slot, so the same slot constant works for
 * all five arrays.
 */
public class ResolutionUtil {
    private static final String TAG = "ResolutionUtil";

    // indices into the per-definition resolution arrays
    public static final int H264_IDX = 0;
    /**
     * Slot 1 is the second plain SDR code next to slot 0. In every array its code is larger than
     * slot 0's (7 over 1, 10 over 2, 20 over 3, 40 over 6, 51 over 50), so the highest-code rule
     * picks it when both are listed.
     */
    public static final int H265_IDX = 1;
    /**
     * Slots 7 to 9 (H265_HDR10, DOLBY_HDR10, DOLBY_ATMOS_HDR10) hold exactly the codes
     * isHdr10Stream lists, e.g. 1100, 1101 and 1102 in sNormalResolutions.
     */
    public static final int H265_HDR10_IDX = 7;

    /**
     * Slots 2 and 3 are the Dolby and Atmos audio variants of the plain codes, and every array's
     * entries at these slots also appear in sDolbyResolutions and sDolbyAtmosResolutions, e.g. 8
     * and 9 for normal or 52 and 53 for 8K.
     */
    public static final int DOLBY_IDX = 2;
    public static final int DOLBY_ATMOS_IDX = 3;

    /**
     * Slots 4 to 6 hold exactly the codes isDolbyVisionStream lists, e.g. 1007 to 1009 for normal.
     * The selection code reads slot 4 when Dolby audio is off and slots 5 and 6 when it is on.
     */
    public static final int DOLBY_DV_IDX = 5;
    public static final int DOLBY_ATMOS_DV_IDX = 6;

    /**
     * Slots 10 to 12 hold exactly the codes isEdrStream lists, e.g. 1200 to 1202 for normal.
     */
    public static final int EDR_IDX = 10;
    public static final int DOLBY_EDR_IDX = 11;
    public static final int DOLBY_ATMOS_EDR_IDX = 12;

    /**
     * Declared out of numeric order. Slot 4 is the only Dolby Vision slot without Dolby audio, and
     * slots 8 and 9 are the HDR10 slots with Dolby and Atmos audio.
     */
    public static final int H265_DV_IDX = 4;
    public static final int DOLBY_HDR10_IDX = 8;
    public static final int DOLBY_ATMOS_HDR10_IDX = 9;

    /**
     * resolutions support normal definition.
     */
    public static final int[] sNormalResolutions = new int[] {
            1, 7, 8, 9,
            1007, 1008, 1009,
            1100, 1101, 1102,
            1200, 1201, 1202
    };
    /**
     * resolutions support high definition.
     */
    public static final int[] sHighResolutions = new int[] {
            2, 10, 11, 12,
            1010, 1011, 1012,
            1110, 1111, 1112,
            1210, 1211, 1212
    };
    /**
     * resolutions support super definition.
     */
    public static final int[] sSuperResolutions = new int[] {
            3, 20, 21, 22,
            1020, 1021, 1022,
            1120, 1121, 1122,
            1220, 1221, 1222
    };
    /**
     * resolutions support 4K definition.
     */
    public static final int[] s4kResolutions = new int[] {
            6, 40, 41, 42,
            1040, 1041, 1042,
            1140, 1141, 1142,
            1240, 1241, 1242
    };
    /**
     * resolutions support 8K definition.
     */
    public static final int[] s8kResolutions = new int[] {
            50, 51, 52, 53,
            1050, 1051, 1052,
            1150, 1151, 1152,
            1250, 1251, 1252
    };

    /**
     * Dynamic range type: HDR10.
     */
    public static final int HDR10 = 3;

    /**
     * Dynamic range type: SDR.
     */
    public static final int SDR = 1;

    /**
     * Dynamic range type: EDR.
     */
    public static final int EDR = 4;

    /**
     * Dynamic range type: Dolby Vision.
     */
    public static final int DOLBY_VISION = 2;

    /**
     * Audio type: Dolby Atmos.
     */
    public static final int AUDIO_TYPE_DOLBY_ATMOS = 2;

    /**
     * Audio type: Dolby.
     */
    public static final int AUDIO_TYPE_DOLBY = 1;

    /**
     * Dolby audio resolutions.
     */
    public static final int[] sDolbyResolutions = new int[] {
            8, 1008, 1101, 1201,

            11, 1011, 1111, 1211,

            21, 1021, 1121, 1221,

            41, 1041, 1141, 1241,

            52, 1051, 1151, 1251,
    };

    /**
     * Dolby Atmos resolutions.
     */
    public static final int[] sDolbyAtmosResolutions = new int[] {
            9, 1009, 1102, 1202,

            12, 1012, 1112, 1212,

            22, 1022, 1122, 1222,

            42, 1042, 1142, 1242,

            53, 1052, 1152, 1252,
    };

    /**
     * Stops at the first entry whose code isDolbyVisionStream accepts, i.e. any slot 4 to 6 code.
     * A null or empty list gives false.
     */
    public static boolean hasDolbyVisionStream(List<ResolutionInfo> resolutionInfos) {
        if (resolutionInfos == null) {
            return false;
        }
        boolean dv = false;
        for (int i = 0; i < resolutionInfos.size(); i++) {
            ResolutionInfo resolutionInfo = resolutionInfos.get(i);
            if (isDolbyVisionStream(resolutionInfo.resolution)) {
                dv = true;
                break;
            }
        }
        return dv;
    }

    /**
     * Same early-exit scan, but tested against sDolbyAtmosResolutions, so a list holding only
     * plain Dolby codes such as 8 gives false.
     */
    public static boolean hasDolbyAtmosStream(List<ResolutionInfo> resolutionInfos) {
        if (resolutionInfos == null) {
            return false;
        }
        boolean dob = false;
        for (int i = 0; i < resolutionInfos.size(); i++) {
            ResolutionInfo resolutionInfo = resolutionInfos.get(i);
            if (isDolbyAtmosStream(resolutionInfo.resolution)) {
                dob = true;
                break;
            }
        }
        return dob;
    }

    /**
     * Tests only sDolbyResolutions, so a list with only Atmos codes such as 9 or 1009 gives false
     * here and true in hasDolbyAtmosStream.
     */
    public static boolean hasDolbySurroundStream(List<ResolutionInfo> resolutionInfos) {
        if (resolutionInfos == null) {
            return false;
        }
        boolean dos = false;
        for (int i = 0; i < resolutionInfos.size(); i++) {
            ResolutionInfo resolutionInfo = resolutionInfos.get(i);
            if (isDolbySurroundStream(resolutionInfo.resolution)) {
                dos = true;
                break;
            }
        }
        return dos;
    }

    /**
     * Folds any code to the slot 0 code of its definition array, so 1141 (in s4kResolutions)
     * becomes 6 and 20 becomes 3. The five arrays share no value, so the order of the tests never
     * changes the answer. A code in no array, or zero or negative, is returned unchanged because
     * contains rejects it.
     */
    public static int mapResolution(int resolution) {
        if (contains(s8kResolutions, resolution)) {
            return 50;
        }
        if (contains(s4kResolutions, resolution)) {
            return 6;
        }
        if (contains(sSuperResolutions, resolution)) {
            return 3;
        }
        if (contains(sHighResolutions, resolution)) {
            return 2;
        }
        if (contains(sNormalResolutions, resolution)) {
            return 1;
        }
        return resolution;
    }

    /**
     * True when the code appears anywhere in sNormalResolutions. The four checks below do the same
     * for their own arrays, and because of contains all five are false for zero or negative codes.
     */
    public static boolean isNormalDefinition(int resolution) {
        return ResolutionUtil.contains(ResolutionUtil.sNormalResolutions, resolution);
    }

    public static boolean isHighDefinition(int resolution) {
        return ResolutionUtil.contains(ResolutionUtil.sHighResolutions, resolution);
    }

    public static boolean isSuperDefinition(int resolution) {
        return ResolutionUtil.contains(ResolutionUtil.sSuperResolutions, resolution);
    }

    public static boolean is4KDefinition(int resolution) {
        return ResolutionUtil.contains(ResolutionUtil.s4kResolutions, resolution);
    }

    public static boolean is8KDefinition(int resolution) {
        return ResolutionUtil.contains(ResolutionUtil.s8kResolutions, resolution);
    }

    /**
     * Each index argument is a position in resolutionInfos, or -1 when that definition had no
     * match. The array holding cur fixes a fallback order that starts with cur's own definition
     * and moves outward, and the first index that is not -1 is returned.
     */
    private static ResolutionInfo chooseResolutionBaseOnCurrent(int cur,
                                                                List<ResolutionInfo> resolutionInfos,
                                                                int normal, int high, int sper, int fourk, int eightk) {
        // Normal climbs one step at a time: normal, high, super, 4K, 8K.
        if (contains(sNormalResolutions, cur)) {
            if (normal >= 0) {
                return resolutionInfos.get(normal);
            }
            if (high >= 0) {
                return resolutionInfos.get(high);
            }
            if (sper >= 0) {
                return resolutionInfos.get(sper);
            }
            if (fourk >= 0) {
                return resolutionInfos.get(fourk);
            }
            if (eightk >= 0) {
                return resolutionInfos.get(eightk);
            }
        } else if (contains(sHighResolutions, cur)) {
            // High tries high, super, normal, 4K, 8K, so dropping one step to normal beats jumping
            // to 4K.
            if (high >= 0) {
                return resolutionInfos.get(high);
            }
            if (sper >= 0) {
                return resolutionInfos.get(sper);
            }
            if (normal >= 0) {
                return resolutionInfos.get(normal);
            }
            if (fourk >= 0) {
                return resolutionInfos.get(fourk);
            }
            if (eightk >= 0) {
                return resolutionInfos.get(eightk);
            }
        } else if (contains(sSuperResolutions, cur)) {
            // Super tries super, 4K, high, 8K, normal.
            if (sper >= 0) {
                return resolutionInfos.get(sper);
            }
            if (fourk >= 0) {
                return resolutionInfos.get(fourk);
            }
            if (high >= 0) {
                return resolutionInfos.get(high);
            }
            if (eightk >= 0) {
                return resolutionInfos.get(eightk);
            }
            if (normal >= 0) {
                return resolutionInfos.get(normal);
            }
        } else if (contains(s4kResolutions, cur)) {
            // 4K tries 4K, super, 8K, high, normal.
            if (fourk >= 0) {
                return resolutionInfos.get(fourk);
            }
            if (sper >= 0) {
                return resolutionInfos.get(sper);
            }
            if (eightk >= 0) {
                return resolutionInfos.get(eightk);
            }
            if (high >= 0) {
                return resolutionInfos.get(high);
            }
            if (normal >= 0) {
                return resolutionInfos.get(normal);
            }
        } else if (contains(s8kResolutions, cur)) {
            // 8K steps down only: 8K, 4K, super, high, normal.
            if (eightk >= 0) {
                return resolutionInfos.get(eightk);
            }
            if (fourk >= 0) {
                return resolutionInfos.get(fourk);
            }
            if (sper >= 0) {
                return resolutionInfos.get(sper);
            }
            if (high >= 0) {
                return resolutionInfos.get(high);
            }
            if (normal >= 0) {
                return resolutionInfos.get(normal);
            }
        }
        // Reached when cur is in no definition array (e.g. 0 or an unknown code), or when all five
        // indices are -1. In the first case any matched candidates are ignored.
        return null;
    }

    /**
     * Chooses the entry to play once capabilities are known. supportDolbyAudio says whether Dolby
     * audio codes are wanted, and supportVideoHDR is compared with SDR, DOLBY_VISION, HDR10 and
     * EDR. The loop records, per definition, the list index of the best matching entry, then
     * chooseResolutionBaseOnCurrent picks one close to the definition of cur.
     */
    public static ResolutionInfo selectResolution(int cur, List<ResolutionInfo> resolutionInfos,
                                                  boolean supportDolbyAudio, int supportVideoHDR) {

        // When ListUtils.isEmpty reports the list empty, null is returned before anything is
        // logged.
        if (ListUtils.isEmpty(resolutionInfos)) {
            return null;
        }

        DKLog.i(TAG, "selectResolution, cur: " + cur +
                ", dolbyAudioEnable: " + supportDolbyAudio + ", dynamicRangeType: " + supportVideoHDR);

        // Each holds a list index, not a code, and stays -1 until an entry of that definition
        // matches. The -1 sentinel is what chooseResolutionBaseOnCurrent tests.
        int normal = -1;
        int high = -1;
        int sper = -1;
        int fourk = -1;
        int eightk = -1;
        int size = resolutionInfos.size();
        // Set to the current entry's definition array so the slot constants can be read against
        // it; it is only read within the same iteration.
        int[] resolutionArray = null;
        for (int i = 0; i < size; i++) {
            ResolutionInfo info = resolutionInfos.get(i);
            // Entries whose Dolby audio status differs from the wanted one are dropped first. With
            // supportDolbyAudio false a code like 8 is skipped; with true a code like 7 is
            // skipped. The slot tests below then pick the video kind.
            if (supportDolbyAudio != isDolbyAudioStream(info.resolution)) {
                // dolby is not match
                continue;
            }
            // A code is kept only if it sits in a slot allowed by supportVideoHDR and is larger
            // than the code already kept. Atmos slots always hold larger codes than plain Dolby
            // slots, so Atmos wins when both are listed. A later entry with an equal code never
            // replaces the first.
            if (isNormalDefinition(info.resolution)) {
                resolutionArray = sNormalResolutions;
                if (supportDolbyAudio) {
                    // A supportVideoHDR value other than the four types matches no branch, so
                    // every index stays -1 and the method returns null.
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[DOLBY_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_IDX])
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            // Only the index is stored; the next comparison reads the kept entry's
                            // code back from the list.
                            normal = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        // With Dolby audio, Dolby Vision accepts slots 5 and 6, HDR10 slots 8 and
                        // 9, and EDR slots 11 and 12, e.g. 1008 or 1009 for normal Dolby Vision.
                        if ((info.resolution == resolutionArray[DOLBY_DV_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_DV_IDX])
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if ((info.resolution == resolutionArray[DOLBY_HDR10_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_HDR10_IDX])
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if ((info.resolution == resolutionArray[DOLBY_EDR_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_EDR_IDX])
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    }
                } else {
                    // Without Dolby audio, SDR accepts slot 0 or 1, while Dolby Vision, HDR10 and
                    // EDR each accept one plain slot: 4, 7 and 10.
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[H264_IDX]
                                || info.resolution == resolutionArray[H265_IDX])
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if (info.resolution == resolutionArray[H265_DV_IDX]
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if (info.resolution == resolutionArray[H265_HDR10_IDX]
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if (info.resolution == resolutionArray[EDR_IDX]
                                && (normal == -1 || resolutionInfos.get(normal).resolution < info.resolution)) {
                            normal = i;
                        }
                    }
                }
            } else if (isHighDefinition(info.resolution)) {
                // The high, super, 4K and 8K branches repeat the normal branch, each with its own
                // array and index variable.
                resolutionArray = sHighResolutions;
                if (supportDolbyAudio) {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[DOLBY_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_IDX])
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if ((info.resolution == resolutionArray[DOLBY_DV_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_DV_IDX])
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if ((info.resolution == resolutionArray[DOLBY_HDR10_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_HDR10_IDX])
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if ((info.resolution == resolutionArray[DOLBY_EDR_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_EDR_IDX])
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    }
                } else {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[H264_IDX]
                                || info.resolution == resolutionArray[H265_IDX])
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if (info.resolution == resolutionArray[H265_DV_IDX]
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if (info.resolution == resolutionArray[H265_HDR10_IDX]
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if (info.resolution == resolutionArray[EDR_IDX]
                                && (high == -1 || resolutionInfos.get(high).resolution < info.resolution)) {
                            high = i;
                        }
                    }
                }
            } else if (isSuperDefinition(info.resolution)) {
                // In sSuperResolutions slot 0 is 3 and slot 1 is 20, so a plain SDR request keeps
                // 20 when both are listed.
                resolutionArray = sSuperResolutions;
                if (supportDolbyAudio) {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[DOLBY_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_IDX])
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if ((info.resolution == resolutionArray[DOLBY_DV_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_DV_IDX])
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if ((info.resolution == resolutionArray[DOLBY_HDR10_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_HDR10_IDX])
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if ((info.resolution == resolutionArray[DOLBY_EDR_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_EDR_IDX])
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    }
                } else {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[H264_IDX]
                                || info.resolution == resolutionArray[H265_IDX])
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if (info.resolution == resolutionArray[H265_DV_IDX]
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if (info.resolution == resolutionArray[H265_HDR10_IDX]
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if (info.resolution == resolutionArray[EDR_IDX]
                                && (sper == -1 || resolutionInfos.get(sper).resolution < info.resolution)) {
                            sper = i;
                        }
                    }
                }
            } else if (is4KDefinition(info.resolution)) {
                // For 4K the plain SDR slots hold 6 and 40, and the Dolby Vision slots hold 1040
                // to 1042.
                resolutionArray = s4kResolutions;
                if (supportDolbyAudio) {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[DOLBY_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_IDX])
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if ((info.resolution == resolutionArray[DOLBY_DV_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_DV_IDX])
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if ((info.resolution == resolutionArray[DOLBY_HDR10_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_HDR10_IDX])
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if ((info.resolution == resolutionArray[DOLBY_EDR_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_EDR_IDX])
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    }
                } else {
                    if
                    (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[H264_IDX]
                                || info.resolution == resolutionArray[H265_IDX])
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if (info.resolution == resolutionArray[H265_DV_IDX]
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if (info.resolution == resolutionArray[H265_HDR10_IDX]
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if (info.resolution == resolutionArray[EDR_IDX]
                                && (fourk == -1 || resolutionInfos.get(fourk).resolution < info.resolution)) {
                            fourk = i;
                        }
                    }
                }
            } else if (is8KDefinition(info.resolution)) {
                // In s8kResolutions slot 0 is 50 and slot 1 is 51, so a plain SDR request prefers
                // 51 when both are listed.
                resolutionArray = s8kResolutions;
                if (supportDolbyAudio) {
                    if (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[DOLBY_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_IDX])
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if ((info.resolution == resolutionArray[DOLBY_DV_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_DV_IDX])
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if ((info.resolution == resolutionArray[DOLBY_HDR10_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_HDR10_IDX])
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if ((info.resolution == resolutionArray[DOLBY_EDR_IDX]
                                || info.resolution == resolutionArray[DOLBY_ATMOS_EDR_IDX])
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    }
                } else {
                    if
                    (supportVideoHDR == SDR) {
                        if ((info.resolution == resolutionArray[H264_IDX]
                                || info.resolution == resolutionArray[H265_IDX])
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == DOLBY_VISION) {
                        if (info.resolution == resolutionArray[H265_DV_IDX]
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == HDR10) {
                        if (info.resolution == resolutionArray[H265_HDR10_IDX]
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    } else if (supportVideoHDR == EDR) {
                        if (info.resolution == resolutionArray[EDR_IDX]
                                && (eightk == -1 || resolutionInfos.get(eightk).resolution < info.resolution)) {
                            eightk = i;
                        }
                    }
                }
            }
        }
        // Logs the chosen indices before the fallback step, so -1 values show which definitions
        // had no match.
        DKLog.i(TAG, "selectResolution, normal: " + normal +
                ", high: " + high + ", sper: " + sper + ", fourk: " + fourk + ", eightk: " + eightk);
        // Example: cur 2, no Dolby audio, SDR, codes [1, 7, 11]. 11 is skipped as Dolby audio, 1
        // sets normal to 0, and 7 replaces it with 1. high stays -1, so the high fallback order
        // reaches normal and returns the entry with code 7.
        return chooseResolutionBaseOnCurrent(cur, resolutionInfos, normal, high, sper, fourk, eightk);
    }

    /**
     * Equal codes count as the same even when neither is in a definition array, e.g. 0 and 0.
     * Otherwise both must be in the same array, so 7 and 1101 match (both normal) while 7 and 10
     * do not.
     */
    public static boolean hasSameDefinition(int resolution1, int resolution2) {
        if (resolution1 == resolution2) {
            return true;
        }
        if ((isNormalDefinition(resolution1) && isNormalDefinition(resolution2))
                || (isHighDefinition(resolution1) && isHighDefinition(resolution2))
                || (isSuperDefinition(resolution1) && isSuperDefinition(resolution2))
                || (is4KDefinition(resolution1) && is4KDefinition(resolution2))
                || (is8KDefinition(resolution1) && is8KDefinition(resolution2))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the isVip flag of the first entry whose code equals resolution. No match, an empty
     * list or a null list gives false.
     */
    public static boolean isVipStream(int resolution, List<ResolutionInfo> resolutionInfos) {
        if (resolutionInfos == null) {
            return false;
        }
        boolean vip = false;
        for (int i = 0; i < resolutionInfos.size(); i++) {
            ResolutionInfo info = resolutionInfos.get(i);
            if (resolution == info.resolution) {
                vip = info.isVip;
                break;
            }
        }
        return vip;
    }

    /**
     * True for codes in either Dolby list, i.e. slots 2, 3, 5, 6, 8, 9, 11 and 12 of every
     * definition array. selectResolution uses it to split entries by audio.
     */
    public static boolean isDolbyAudioStream(int resolution) {
        return contains(sDolbyResolutions, resolution) || contains(sDolbyAtmosResolutions, resolution);
    }

    public static boolean isDolbySurroundStream(int resolution) {
        return contains(sDolbyResolutions, resolution);
    }

    public static boolean isDolbyAtmosStream(int resolution) {
        return contains(sDolbyAtmosResolutions, resolution);
    }

    /**
     * Maps a 4K or 8K code to the super code in the same slot, so 41 and 52 (both slot 2) become
     * 21, and 1151 becomes 1121. Any other input falls to the default and yields 3, the slot 0
     * code of sSuperResolutions. This includes 6 and 50 and every normal, high or super code.
     */
    public static int decreaseResolution(int resolution) {
        int result = 3;
        switch (resolution) {
            case 40:
            case 51:
                result = 20;
                break;
            case 41:
            case 52:
                result = 21;
                break;
            case 42:
            case 53:
                result = 22;
                break;
            case 1040:
            case 1050:
                result = 1020;
                break;
            case 1041:
            case 1051:
                result = 1021;
                break;
            case 1042:
            case 1052:
                result = 1022;
                break;
            case 1140:
            case 1150:
                result = 1120;
                break;
            case 1141:
            case 1151:
                result = 1121;
                break;
            case 1142:
            case 1152:
                result = 1122;
                break;
            case 1240:
            case 1250:
                result = 1220;
                break;
            case 1241:
            case 1251:
                result = 1221;
                break;
            case 1242:
            case 1252:
                result = 1222;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Linear scan. A null array, or a value of zero or less, is reported absent without scanning,
     * which makes every definition and Dolby test false for such values.
     */
    public static boolean contains(int[] array, int value) {
        if (array == null || value <= 0) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list with at most one entry per definition, in the order normal, high, super,
     * 4K, 8K. For each definition it keeps the highest-coded entry whose slot fits the Dolby audio
     * and dynamic range arguments. If none fits, it keeps that definition's first entry in list
     * order, so no definition present in the input is lost. Codes in no array are dropped, and a
     * null list gives null.
     */
    public static List<ResolutionInfo> filterResolutions(boolean supportDolbyAudio, int supportVideoHDR,
                                                         List<ResolutionInfo> resolutionInfos) {
        if (resolutionInfos == null) {
            return null;
        }

        List<ResolutionInfo> results = new ArrayList<>();
        // First entry seen for each definition, matched or not, kept as the fallback.
        ResolutionInfo normal = null;
        ResolutionInfo high = null;
        ResolutionInfo sper = null;
        ResolutionInfo fourk = null;
        ResolutionInfo eightk = null;

        // Best matching entry per definition, or null while none has matched.
        ResolutionInfo normalBest = null;
        ResolutionInfo highBest = null;
        ResolutionInfo sperBest = null;
        ResolutionInfo fourkBest = null;
        ResolutionInfo eightkBest = null;
        int size = resolutionInfos.size();
        int[] resolutionArray = null;
        for (int i = 0; i < size; i++) {
            ResolutionInfo info = resolutionInfos.get(i);
            // Tags the definition for the second step below; 8 marks 8K. Codes in no array
            // continue before level is read.
            int level = 0;
            if (isNormalDefinition(info.resolution)) {
                resolutionArray = sNormalResolutions;
                if (normal == null) {
                    normal = info;
                }
                level = 1;
            } else if (isHighDefinition(info.resolution)) {
                resolutionArray = sHighResolutions;
                if (high == null) {
                    high = info;
                }
                level = 2;
            } else if (isSuperDefinition(info.resolution)) {
                resolutionArray = sSuperResolutions;
                if (sper == null) {
                    sper = info;
                }
                level = 3;
            } else if (is4KDefinition(info.resolution)) {
                resolutionArray = s4kResolutions;
                if (fourk == null) {
                    fourk = info;
                }
                level = 4;
            } else if (is8KDefinition(info.resolution)) {
                resolutionArray = s8kResolutions;
                if (eightk == null) {
                    eightk = info;
                }
                level = 8;
            } else {
                continue;
            }

            // Unlike selectResolution there is no separate Dolby audio filter; the slot test alone
            // decides, using the same slots per capability.
            ResolutionInfo valid = null;
            if (supportDolbyAudio) {
                if (supportVideoHDR == ResolutionUtil.SDR) {
                    if (info.resolution == resolutionArray[ResolutionUtil.DOLBY_IDX]
                            || info.resolution == resolutionArray[ResolutionUtil.DOLBY_ATMOS_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.DOLBY_VISION) {
                    if (info.resolution == resolutionArray[ResolutionUtil.DOLBY_DV_IDX]
                            || info.resolution == resolutionArray[ResolutionUtil.DOLBY_ATMOS_DV_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.HDR10) {
                    if (info.resolution == resolutionArray[ResolutionUtil.DOLBY_HDR10_IDX]
                            || info.resolution == resolutionArray[ResolutionUtil.DOLBY_ATMOS_HDR10_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.EDR) {
                    if (info.resolution == resolutionArray[ResolutionUtil.DOLBY_EDR_IDX]
                            || info.resolution == resolutionArray[ResolutionUtil.DOLBY_ATMOS_EDR_IDX]) {
                        valid = info;
                    }
                }
            } else {
                if (supportVideoHDR == ResolutionUtil.SDR) {
                    if (info.resolution == resolutionArray[ResolutionUtil.H264_IDX]
                            || info.resolution == resolutionArray[ResolutionUtil.H265_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.DOLBY_VISION) {
                    if (info.resolution == resolutionArray[ResolutionUtil.H265_DV_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.HDR10) {
                    if (info.resolution == resolutionArray[ResolutionUtil.H265_HDR10_IDX]) {
                        valid = info;
                    }
                } else if (supportVideoHDR == ResolutionUtil.EDR) {
                    if (info.resolution == resolutionArray[ResolutionUtil.EDR_IDX]) {
                        valid = info;
                    }
                }
            }

            // A non-matching entry has already been counted for the first-seen fallback above.
            if (valid == null) {
                continue;
            }

            if (level == 1) {
                // Strict comparison: a later entry with an equal code leaves the earlier one in
                // place.
                if (normalBest == null || normalBest.resolution < valid.resolution) {
                    normalBest = valid;
                }
            } else if (level == 2) {
                if (highBest == null || highBest.resolution < valid.resolution) {
                    highBest = valid;
                }
            } else if (level == 3) {
                if (sperBest == null || sperBest.resolution < valid.resolution) {
                    sperBest = valid;
                }
            } else if (level == 4) {
                if (fourkBest == null || fourkBest.resolution < valid.resolution) {
                    fourkBest = valid;
                }
            } else if (level == 8) {
                if (eightkBest == null || eightkBest.resolution < valid.resolution) {
                    eightkBest = valid;
                }
            }
        }

        // Example with no Dolby audio and SDR: codes [8, 1011] match nothing, since 8 is a normal
        // Dolby slot and 1011 a high Dolby Vision slot, so both come back as fallbacks. Codes [1,
        // 7] give [7].
        if (normalBest != null) {
            results.add(normalBest);
        } else if (normal != null) {  // add first normal resolution back
            results.add(normal);
        }

        if (highBest != null) {
            results.add(highBest);
        } else if (high != null) {  // add first high resolution back
            results.add(high);
        }

        if (sperBest != null) {
            results.add(sperBest);
        } else if (sper != null) {  // add first sper resolution back
            results.add(sper);
        }

        if (fourkBest != null) {
            results.add(fourkBest);
        } else if (fourk != null) {  // add first fourk resolution back
            results.add(fourk);
        }

        if (eightkBest != null) {
            results.add(eightkBest);
        } else if (eightk != null) {  // add first eightk resolution back
            results.add(eightk);
        }

        return results;
    }

    /**
     * Buckets a pixel height into 10000 to 10004 using the thresholds below, largest first. 1080
     * gives 10002, 2159 still gives 10002, and 719, 0 or a negative height gives 10000.
     */
    public static int getVideoResolution(int videoHeight) {
        int video_res = 10000;
        if (videoHeight >= HEIGHT_8K) {
            video_res = 10004;
        } else if (videoHeight >= HEIGHT_4K) {
            video_res = 10003;
        } else if (videoHeight >= HEIGHT_1080P) {
            video_res = 10002;
        } else if (videoHeight >= HEIGHT_720P) {
            video_res = 10001;
        }
        return video_res;
    }

    /**
     * Compile-time constants, so declaring them after getVideoResolution does not affect it.
     */
    private static final int HEIGHT_720P = 720;
    private static final int HEIGHT_1080P = 1080;
    private static final int HEIGHT_4K = 2160;
    private static final int HEIGHT_8K = 4320;

    /**
     * Lists slots 4 to 6 of every definition array, the Dolby Vision codes with and without Dolby
     * audio. hasDolbyVisionStream relies on this test.
     */
    public static boolean isDolbyVisionStream(final int resolution) {
        boolean isDolbyStream = false;
        switch (resolution) {
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1020:
            case 1021:
            case 1022:
            case 1040:
            case 1041:
            case 1042:
            case 1050:
            case 1051:
            case 1052:
                isDolbyStream = true;
                break;
            default:
                isDolbyStream = false;
                break;
        }
        return isDolbyStream;
    }

    /**
     * Lists slots 10 to 12 of every definition array, the EDR codes with and without Dolby audio.
     */
    public static boolean isEdrStream(final int resolution) {
        boolean isEdrStream = false;
        switch (resolution) {
            case 1200:
            case 1201:
            case 1202:
            case 1210:
            case 1211:
            case 1212:
            case 1220:
            case 1221:
            case 1222:
            case 1240:
            case 1241:
            case 1242:
            case 1250:
            case 1251:
            case 1252:
                isEdrStream = true;
                break;
            default:
                isEdrStream = false;
                break;
        }
        return isEdrStream;
    }

    /**
     * Lists slots 7 to 9 of every definition array, the HDR10 codes with and without Dolby audio.
     */
    public static boolean isHdr10Stream(final int resolution) {
        boolean isHdr10Stream = false;
        switch (resolution) {
            case 1100:
            case 1101:
            case 1102:
            case 1110:
            case 1111:
            case 1112:
            case 1120:
            case 1121:
            case 1122:
            case 1140:
            case 1141:
            case 1142:
            case 1150:
            case 1151:
            case 1152:
                isHdr10Stream = true;
                break;
            default:
                isHdr10Stream = false;
                break;
        }
        return isHdr10Stream;
    }

}
