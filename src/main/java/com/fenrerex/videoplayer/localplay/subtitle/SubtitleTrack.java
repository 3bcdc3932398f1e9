package com.fenrerex.videoplayer.localplay.subtitle;

import android.os.Handler;
import android.os.Looper;

import com.fenrerex.videoplayer.localplay.Subtitle;
import com.fenrerex.videoplayer.localplay.SubtitleListener;
import com.miui.videoplayer.media.MediaPlayerControl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SubRip (.srt) subtitle file beside a local video, fed to a SubtitleListener as playback reaches
 * each cue: plain cues as one text subtitle (overlapping cues joined by line breaks, empty text when
 * none shows), cues with markup as styled subtitles, active at their start and ended at their end.
 */
public class SubtitleTrack {
    private static final int POLL_INTERVAL = 100;
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");
    private static final Pattern MARKUP = Pattern.compile("</?[a-zA-Z][^>]*>");

    private final List<Subtitle> cues;
    private final SubtitleListener listener;
    private final List<Subtitle> shownStyled = new ArrayList<Subtitle>();
    private String shownText = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl player;

    public SubtitleTrack(List<Subtitle> cues, SubtitleListener listener) {
        this.cues = cues;
        this.listener = listener;
    }

    /**
     * The .srt file with the video file's name beside it, or null when there is none.
     */
    public static File findBeside(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        int dot = videoPath.lastIndexOf('.');
        File file = new File((dot > videoPath.lastIndexOf('/') ? videoPath.substring(0, dot) : videoPath) + ".srt");
        return file.isFile() ? file : null;
    }

    public static List<Subtitle> parse(File file) throws IOException {
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static List<Subtitle> parse(String srt) {
        List<Subtitle> cues = new ArrayList<Subtitle>();
        String[] blocks = srt.replace("\uFEFF", "").replace("\r", "").split("\n\\s*\n");
        for (String block : blocks) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMES.matcher(lines[i]);
                if (m.find()) {
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(j > i + 1 ? "\n" : "").append(lines[j].trim());
                    }
                    int type = MARKUP.matcher(text).find() ? Subtitle.TYPE_STYLED : Subtitle.TYPE_TEXT;
                    cues.add(new Subtitle(type, millis(m, 1), millis(m, 5), text.toString()));
                    break;
                }
            }
        }
        return cues;
    }

    private static int millis(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /**
     * Tells the listener what changed at this position: styled cues that start or end, and the
     * plain text when it differs from the one shown.
     */
    public void update(int position) {
        StringBuilder text = new StringBuilder();
        Subtitle first = null;
        for (Subtitle cue : cues) {
            boolean on = cue.getStart() <= position && position < cue.getEnd();
            if (cue.getType() == Subtitle.TYPE_STYLED) {
                if (on && !shownStyled.contains(cue)) {
                    shownStyled.add(cue);
                    listener.onSubtitleChanged(cue);
                } else if (!on && shownStyled.remove(cue)) {
                    listener.onSubtitleChanged(cue.ended());
                }
            } else if (on) {
                text.append(first == null ? "" : "\n").append(cue.getText());
                first = first == null ? cue : first;
            }
        }
        if (!shownText.contentEquals(text)) {
            shownText = text.toString();
            listener.onSubtitleChanged(first != null
                    ? new Subtitle(Subtitle.TYPE_TEXT, first.getStart(), first.getEnd(), shownText)
                    : new Subtitle(Subtitle.TYPE_TEXT, position, position, ""));
        }
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (player.isInPlaybackState()) {
                update(player.getCurrentPosition());
            }
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    /**
     * Follows the player's position until stop.
     */
    public void start(MediaPlayerControl player) {
        this.player = player;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }
}
