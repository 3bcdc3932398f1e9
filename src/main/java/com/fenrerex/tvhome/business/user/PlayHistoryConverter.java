/*
 * Turns stored play-history records into display items for a history row. toPlayHistoryItem parses
 * the record's item JSON into a MediaItem. It tags the item with the history UI name, card width
 * and type, and copies progress, poster, voice-print flag and modified time from the record. It
 * then calls updateSubTitles with the record found in the map under the item id. updateSubTitles
 * sets sub_title to how far playback got and sub_title_2 to the update status. It reads the
 * episode counts from media, or from the item's extra JSON when media is absent.
 */
package com.fenrerex.tvhome.business.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fenrerex.tvhome.StringRes;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.common.StringUtils;
import com.fenrerex.tvhome.datastore.DataStoreManager;
import com.fenrerex.tvhome.datastore.entity.HistoryRecord;
import com.fenrerex.tvhome.item.converter.AbstractItemConverter;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.model.Image;
import com.fenrerex.tvhome.model.ImageGroup;
import com.fenrerex.tvhome.model.media.Media;
import com.fenrerex.tvhome.model.media.MediaItem;
import com.fenrerex.tvhome.model.voiceprint.VoicePrints;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayHistoryConverter extends AbstractItemConverter implements Serializable, DataStoreManager.HistoryConverter<HistoryRecord> {
    /**
     * Returns null when parsing throws, when the JSON yields no item, or when the item is offline
     * with a zero due_time. The map may lack the id; then updateSubTitles returns early, though it
     * may already have filled media from extra.
     */
    public static DisplayItem toPlayHistoryItem(HistoryRecord historyRecord, Map<String, HistoryRecord> map) {
        MediaItem mediaItem;
        try {
            mediaItem = GsonProvider.getGson().fromJson(historyRecord.itemJson, MediaItem.class);
            if (mediaItem != null) {
                if (!mediaItem.online && mediaItem.due_time == 0) {
                    return null;
                }
                if (mediaItem.ui_type == null) {
                    mediaItem.ui_type = new DisplayItem.UI();
                }
                mediaItem.ui_type.put("name", "play_history_item");
                Map hashMap = new HashMap();
                // Poster style 1 gets a wide card with width 2.65 instead of 1.0. A missing media
                // object gets the regular width.
                if (mediaItem.media == null || mediaItem.media.poster_style != 1) {
                    hashMap.put("w", Float.valueOf(1.0f));
                } else {
                    hashMap.put("w", Double.valueOf(2.65d));
                }
                mediaItem.ui_type.put("pos", hashMap);
                mediaItem.type = "vod_history";
                mediaItem.progress = historyRecord.progress;
                // A zero progress is replaced by a minimal one
                boolean isZero = Math.abs(mediaItem.progress - 0.0f) == 0.0f;
                // For example, a stored progress of 0 becomes 0.01, while 0.5 is kept as is.
                if (isZero) {
                    mediaItem.progress = 0.01f;
                }
                // A poster URL stored with the record replaces any "poster" image from the item
                // JSON, and the image group is created if it is missing.
                if (!TextUtils.isEmpty(historyRecord.posterUrl)) {
                    if (mediaItem.images == null) {
                        mediaItem.images = new ImageGroup();
                    }
                    mediaItem.images.put("poster", new Image(historyRecord.posterUrl));
                }
                if (mediaItem.images != null) {
                    // Positive corner-badge resources are set to -1 and a non-empty dynamic poster
                    // URL is cleared, so neither comes into the history item from the stored JSON.
                    if (mediaItem.images.left_top_corner() != null && mediaItem.images.left_top_corner().resource > 0) {
                        mediaItem.images.left_top_corner().resource = -1;
                    }
                    if (mediaItem.images.right_top_corner() != null && mediaItem.images.right_top_corner().resource > 0) {
                        mediaItem.images.right_top_corner().resource = -1;
                    }
                    if (!(mediaItem.images.dynamic_poster() == null || TextUtils.isEmpty(mediaItem.images.dynamic_poster().url))) {
                        mediaItem.images.dynamic_poster().url = null;
                    }
                }
                // Voice-print parsing has its own try, so bad voice-print JSON only leaves has_vp
                // false instead of dropping the whole item.
                try {
                    VoicePrints voicePrints = GsonProvider.getGson().fromJson(historyRecord.voicePrintJson, VoicePrints.class);
                    if (voicePrints != null && voicePrints.voice_prints != null && voicePrints.voice_prints.size() > 0) {
                        mediaItem.has_vp = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Subtitles are built after progress is set, because updateSubTitles checks for
                // progress 1.0 to choose the end text.
                updateSubTitles(mediaItem, map.get(mediaItem.id));
                mediaItem.content_desc = mediaItem.title;
                mediaItem.modified_time = historyRecord.modifiedTime;
            }
            return mediaItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint({"StringFormatInvalid"})
    public static boolean updateSubTitles(MediaItem mediaItem, HistoryRecord historyRecord) {
        Context context = AppContextHolder.getContext();
        Media media = mediaItem.media;
        if (media == null) {
            if (mediaItem.extra == null) {
                return true;
            }
            // Builds a Media from the extra JSON's setnow, setcount and lastci, which default to
            // 0, 0 and empty. It stores the Media on the item, so later calls use it directly.
            try {
                JSONObject jsonObject = new JSONObject(mediaItem.extra);
                media = new Media();
                media.setnow = jsonObject.optInt("setnow", 0);
                media.setcount = jsonObject.optInt("setcount", 0);
                media.last_ci = jsonObject.optString("lastci", "");
                mediaItem.media = media;
            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
        }
        if (historyRecord == null) {
            return true;
        }
        // Both counts at most 1 is treated as a single item. It gets a subtitle only when neither
        // count is zero, and then either the end text at full progress or the elapsed-time text.
        if (media.setnow <= 1 && media.setcount <= 1) {
            if (media.setnow != 0) {
                if (media.setcount != 0) {
                    if (mediaItem.progress == 1.0d) {
                        mediaItem.sub_title = context.getString(StringRes.play_end);
                    } else {
                        // playPosition is in milliseconds. For example, 3,725,000 ms gives 3725 s,
                        // which is 1 hour, 2 minutes and 5 seconds. The text becomes play_to, then
                        // "1" and the hour word, then "2" and the minute word; seconds never
                        // appear.
                        long totalSeconds = historyRecord.playPosition / 1000;
                        long hours = totalSeconds / 3600;
                        long minutes = (totalSeconds % 3600) / 60;
                        long seconds = (totalSeconds % 3600) % 60;
                        StringBuilder stringBuilder = new StringBuilder(context.getString(StringRes.play_to));
                        if (hours > 0) {
                            stringBuilder.append(hours);
                            stringBuilder.append(context.getString(StringRes.hour));
                        }
                        if (minutes > 0) {
                            stringBuilder.append(minutes);
                            stringBuilder.append(context.getString(StringRes.min));
                        }
                        if (hours > 0 || minutes > 0) {
                            mediaItem.sub_title = stringBuilder.toString();
                        } else {
                            // Under a minute played, such as 45 s, shows the less-than-a-minute
                            // text. A position of exactly zero leaves sub_title unchanged.
                            if (seconds > 0) {
                                mediaItem.sub_title = context.getString(StringRes.play_less_a_minute);
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
            return false;
        }
        // For a series, the record's episode string gives the position reached. Episode 0 or less
        // sets no subtitles.
        int episode = Integer.parseInt(historyRecord.episode);
        if (episode > 0) {
            // Variety items show the issue as formatted by StringUtils.formatVarietyIssue. All
            // other items show a plain episode number.
            if (mediaItem == null || !mediaItem.isVariety()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getString(StringRes.play_to));
                stringBuilder.append(String.format(context.getString(StringRes.episode_x), new Object[]{Integer.valueOf(episode)}));
                mediaItem.sub_title = stringBuilder.toString();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getString(StringRes.play_to));
                stringBuilder.append(String.format(context.getString(StringRes.variety_x), new Object[]{StringUtils.formatVarietyIssue("" + episode)}));
                mediaItem.sub_title = stringBuilder.toString();
            }
            if (mediaItem != null) {
                // The first matching case wins. A variety item with last_ci shows its latest
                // issue. Otherwise equal setnow and setcount shows completed with the total.
                // Otherwise it shows updated-to setnow once that has reached the watched episode.
                // For example, setnow 10, setcount 24 and episode 8 give updated to 10, while
                // episode 12 leaves sub_title_2 unset.
                if (mediaItem.isVariety() && !TextUtils.isEmpty(media.last_ci)) {
                    mediaItem.sub_title_2 = String.format(context.getString(StringRes.update_to_x_varety), new Object[]{StringUtils.formatVarietyIssue(media.last_ci)});
                } else if (media.setnow == media.setcount) {
                    mediaItem.sub_title_2 = String.format(context.getString(StringRes.update_done), new Object[]{Integer.valueOf(media.setcount)});
                } else if (media.setnow >= episode) {
                    mediaItem.sub_title_2 = String.format(context.getString(StringRes.update_to_x), new Object[]{Integer.valueOf(media.setnow)});
                }
            }
        }
        return false;
    }
}
