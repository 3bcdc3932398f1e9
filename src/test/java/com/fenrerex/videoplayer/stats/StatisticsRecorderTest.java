/*
 * Checks that StatisticsRecorder calls land in StatisticsManager's recorded event list with their
 * parameters and the current account. It also checks that a StatisticsBundle survives a Parcel
 * round trip. lastEvent reads the newest recorded event, and each assertion follows the call that
 * produced it.
 */
package com.fenrerex.videoplayer.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.playlist.PlayListStatistics;
import com.fenrerex.videoplayer.util.AccountManager;

import common.base.stats.event.StatisticsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRecorderTest {

    /**
     * AccountManager is a singleton, and the first test signs in, so signing out here keeps the
     * account out of later tests.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().signOut();
    }

    /**
     * Returns the newest event. With an empty list the index would be -1, so every call must
     * follow a recording.
     */
    private static StatisticsManager.Event lastEvent() {
        List<StatisticsManager.Event> events = StatisticsManager.getInstance().getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventsReachAnalyticsWithTheirParamsAndAccount() {
        PlayListStatistics list = new PlayListStatistics();
        list.id = "pl9";
        list.path = "home";
        // Going by the assertions below, the first two arguments become the MediaId and Ci params.
        OnlineUri uri = new OnlineUri("m1", "3", "Title", "cp1", 2, null, null, 0, null, null);
        StatisticsRecorder.recordPlayList(uri, list, "EventPlayListFullscreenPlay");
        StatisticsManager.Event event = lastEvent();
        assertEquals("EventPlayListFullscreenPlay", event.name);
        assertEquals("m1", event.params.get("MediaId"));
        assertEquals("3", event.params.get("Ci"));
        assertEquals("pl9", event.params.get("playlist_id"));
        // When no one is signed in, the account param is expected to be -1.
        assertEquals("-1", event.params.get("account"));
        assertFalse(event.params.containsKey("productCode"));

        AccountManager.getInstance().signIn("u7");
        StatisticsRecorder.recordEvent("EventEnterPlayBill", new HashMap<String, String>());
        assertEquals("u7", lastEvent().params.get("account"));
        // The overload without a map records null params, not an empty map, so no account is added
        // either.
        StatisticsRecorder.recordEvent("EventShowPlayList");
        assertNull(lastEvent().params);
    }

    /** A bundle handed on through a Parcel keeps its auxiliary info and extra tag. */
    @Test
    public void bundleKeepsEveryFieldThroughParcel() {
        StatisticsBundle bundle = new StatisticsBundle();
        bundle.setMediaId("m1");
        bundle.setAuxiliaryInfo("aux");
        bundle.setExtraTag("tag");
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before the creator reads.
        parcel.setDataPosition(0);
        StatisticsBundle read = StatisticsBundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("m1", read.getMediaId());
        assertEquals("aux", read.getAuxiliaryInfo());
        assertEquals("tag", read.getExtraTag());
    }
}
