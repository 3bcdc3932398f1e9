/*
 * Checks SubtitleTrack's SRT parsing and the change events it sends as the play position moves.
 * parse turns the text into Subtitle cues; a SubtitleTrack built over those cues calls its
 * listener, here a list, whenever update moves to a position where what shows differs. findBeside
 * looks for the .srt next to a video path.
 */
package com.fenrerex.videoplayer.localplay.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrerex.videoplayer.localplay.Subtitle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The timing rules: a cue shows from its start up to (not at) its end; overlapping plain cues
 * share one text; styled cues start and end on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTrackTest {
    /**
     * Each test gets a fresh directory, so findBeside sees only the files the test created.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cuesShowFromTheirStartUntilTheirEnd() {
        // The input starts with a byte order mark and uses CRLF line ends. Cue 2 uses a dot before
        // the milliseconds, is styled, and ends after one hour. Cue 3 has two text lines.
        List<Subtitle> cues = SubtitleTrack.parse("\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nA\r\n\r\n"
                + "2\r\n00:00:02.000 --> 01:00:03,000\r\n<b>B</b>\r\n\r\n3\r\n00:00:02,000 --> 00:00:02,600\r\nC\r\nD\r\n");
        assertEquals(3, cues.size());
        // 01:00:03,000 is 3600000 + 3000 ms.
        assertEquals(3600000 + 3000, cues.get(1).getEnd());
        final List<Subtitle> events = new ArrayList<Subtitle>();
        // events::add is the listener, so each change appends exactly one Subtitle.
        SubtitleTrack track = new SubtitleTrack(cues, events::add);
        // Traced: at 999 nothing is shown. At 1000 A starts. At 2000 styled B starts as its own
        // event, and the plain text becomes A, C and D merged. At 2500 A ends, leaving C and D. At
        // 2600 C ends, leaving empty text. At 3603000 B ends.
        track.update(999);
        assertTrue(events.isEmpty());
        track.update(1000);
        track.update(2000);
        track.update(2500);
        track.update(2600);
        track.update(3600000 + 3000);
        assertEquals("A", events.get(0).getText());
        assertEquals(Subtitle.TYPE_STYLED, events.get(1).getType());
        assertTrue(events.get(1).isActive());
        assertEquals("A\nC\nD", events.get(2).getText());
        assertEquals("C\nD", events.get(3).getText());
        assertEquals(Subtitle.TYPE_TEXT, events.get(4).getType());
        assertEquals("", events.get(4).getText());
        assertFalse(events.get(5).isActive());
        // The end event of B equals its start event even though isActive differs.
        assertEquals(events.get(1), events.get(5));
        assertEquals(6, events.size());
    }

    @Test
    public void theSrtFileBesideTheVideoHasItsName() throws Exception {
        File video = folder.newFile("a.b.mp4");
        // A null result means no matching file exists yet.
        assertNull(SubtitleTrack.findBeside(video.getPath()));
        File srt = folder.newFile("a.b.srt");
        // For a.b.mp4 only the last extension is replaced, so the match is a.b.srt.
        assertEquals(srt, SubtitleTrack.findBeside(video.getPath()));
    }
}
