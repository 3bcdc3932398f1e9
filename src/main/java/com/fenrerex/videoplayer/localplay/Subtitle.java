package com.fenrerex.videoplayer.localplay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.List;

/**
 * One subtitle of a track: plain text (type 1), bitmaps placed by rects in video coordinates
 * (type 2) or text with style markup (type 3), shown from start to end (ms). A styled subtitle is
 * sent active at its start and inactive at its end; the two are equal.
 */
public class Subtitle {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_BITMAP = 2;
    public static final int TYPE_STYLED = 3;

    private final int type;
    private final int start;
    private final int end;
    private final String text;
    private List<Bitmap> bitmaps;
    private List<Rect> rects;
    private boolean active = true;

    public Subtitle(int type, int start, int end, String text) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public Subtitle(int start, int end, List<Bitmap> bitmaps, List<Rect> rects) {
        this(TYPE_BITMAP, start, end, null);
        this.bitmaps = bitmaps;
        this.rects = rects;
    }

    public int getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public List<Rect> getRects() {
        return rects;
    }

    /**
     * Point lists of vector subtitles; no track here has them.
     */
    public List<int[]> getPositions() {
        return null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The same subtitle, sent when it ends.
     */
    public Subtitle ended() {
        Subtitle ended = new Subtitle(type, start, end, text);
        ended.bitmaps = bitmaps;
        ended.rects = rects;
        ended.active = false;
        return ended;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Subtitle)) {
            return false;
        }
        Subtitle other = (Subtitle) o;
        return type == other.type && start == other.start && end == other.end
                && TextUtils.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return (type * 31 + start) * 31 + end;
    }
}
