/*
 * Builds HistoryRecords around a fixed item JSON and converts them into history tiles with
 * PlayHistoryConverter. The checks cover the watched text for progress, position and episode, the
 * update text, and the tile's type and images. They also cover dropping offline items and how
 * MediaCategoryFilter classes movies and courses.
 */
package com.fenrerex.tvhome.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrerex.tvhome.datastore.entity.HistoryRecord;
import com.fenrerex.tvhome.model.media.MediaItem;
import com.fenrerex.tvhome.util.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryConverterTest {

    /**
     * Every record has id "m1" and a poster URL, and the lookup map holds just that record under
     * "m1". The given fields are spliced into the item JSON.
     */
    private static MediaItem convert(String itemJson, float progress, long position, String episode) {
        HistoryRecord record = new HistoryRecord();
        record.itemJson = "{\"id\":\"m1\",\"title\":\"Film\"," + itemJson + "}";
        record.progress = progress;
        record.playPosition = position;
        record.episode = episode;
        record.posterUrl = "http://img/poster";
        return (MediaItem) PlayHistoryConverter.toPlayHistoryItem(record, Collections.singletonMap("m1", record));
    }

    /** A history record becomes a tile with "played to" text; a film is a movie. */
    @Test
    public void historyRecordBecomesATileWithPlayedToText() {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, and the text shows only hours and minutes.
        MediaItem item = convert("\"category\":\"电影\",\"media\":{\"setnow\":1,\"setcount\":1}", 0.5f, 3725000, "1");
        assertEquals("Watched to 1 h 2 min", item.sub_title);
        assertEquals("play_history_item", item.ui_type.get("name"));
        assertEquals("vod_history", item.type);
        assertEquals("http://img/poster", item.images.get("poster").url);
        assertEquals("Film", item.content_desc);
        assertTrue(MediaCategoryFilter.INSTANCE.isMovie(item));
        assertFalse(MediaCategoryFilter.INSTANCE.isCourse(item));
    }

    /** History text: end, under a minute, episodes, variety issues; dropped offline items; courses. */
    @Test
    public void historyTextFollowsProgressAndEpisodes() {
        // Progress 1 gives the end text whatever the position.
        assertEquals("Watched to the end", convert("\"media\":{\"setnow\":1,\"setcount\":1}", 1f, 5000, "1").sub_title);
        // 30000 ms is under one minute.
        assertEquals("Watched less than a minute", convert("\"media\":{\"setnow\":1,\"setcount\":1}", 0.1f, 30000, "1").sub_title);
        // Here the episode counts come from an "extra" field holding a JSON string rather than a
        // "media" object. The watched episode comes from the record, and the updated one from
        // "setnow".
        MediaItem series = convert("\"extra\":\"{\\\"setnow\\\":5,\\\"setcount\\\":10}\"", 0f, 0, "3");
        assertEquals("Watched to episode 3", series.sub_title);
        assertEquals("Updated to episode 5", series.sub_title_2);
        // Zero progress is stored as 0.01.
        assertEquals(0.01f, series.progress, 0f);
        // The variety category reads episodes as dates, giving the record's episode and "last_ci"
        // as dashed dates.
        MediaItem variety = convert("\"category\":\"综艺\",\"media\":{\"setnow\":9,\"setcount\":20,\"last_ci\":\"20230112\"}", 0.3f, 0, "20230105");
        assertEquals("Watched to issue 2023-01-05", variety.sub_title);
        assertEquals("Updated to issue 2023-01-12", variety.sub_title_2);
        // An offline item with a due time of 0 converts to null.
        assertNull(convert("\"online\":false,\"due_time\":0", 0.5f, 0, "1"));
        MediaItem course = convert("\"category\":\"小米电视课堂\"", 0.5f, 0, "1");
        assertTrue(MediaCategoryFilter.INSTANCE.isCourse(course));
        // A course target with the course action makes the item no longer count as a course.
        course.target = "intent:#Intent;action=mitv.intent.action.MITV_VIDEO_COURSE;end";
        assertFalse(MediaCategoryFilter.INSTANCE.isCourse(course));
    }
}
