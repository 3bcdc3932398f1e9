package com.fenrerex.tvhome.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One item of a feed page, as the feed server sends it (Gson field names).
 */
public class DisplayItem implements Serializable {
    public String id;
    public String title;
    public String sub_title;
    public String sub_title_2;
    public String content_desc;
    public String type;
    /** Intent URI the item opens. */
    public String target;
    public String extra;
    public boolean online = true;
    /** Seconds since the epoch; 0 means no expiry. */
    public long due_time;
    public long modified_time;
    public ImageGroup images;
    public Map<String, String> stat;
    public UI ui_type;
    public Hint hint;
    public ClientData clientData;

    /**
     * Layout style of an item or block: "name" picks the presenter, the rest sizes it.
     */
    public static class UI extends HashMap<String, Object> {

        public boolean differentSubStyle() {
            return Boolean.TRUE.equals(get("different_sub_style"));
        }

        public boolean differentTitleStyle() {
            return Boolean.TRUE.equals(get("different_title_style"));
        }

        public boolean focusDisplay() {
            return Boolean.TRUE.equals(get("focus_display"));
        }

        public int columns() {
            Object columns = get("columns");
            return columns instanceof Number ? Math.max(1, ((Number) columns).intValue()) : 1;
        }

        public float ratio() {
            Object ratio = get("ratio");
            return ratio instanceof Number ? ((Number) ratio).floatValue() : 16f / 9f;
        }

        public String margin() {
            Object margin = get("margin");
            return margin == null ? null : margin.toString();
        }
    }

    /**
     * Values the client works out for an item while laying it out.
     */
    public static class ClientData implements Serializable {
        public int baseWidth;
        public int baseHeight;
        public int row;
        private final Map<Object, Object> values = new HashMap<>();

        public Object getValue(Object key) {
            return values.get(key);
        }
    }

    /**
     * Hint texts drawn over the item: left, middle and right.
     */
    public static class Hint implements Serializable {
        String left;
        String mid;
        String right;

        public String left() {
            return left;
        }

        public String mid() {
            return mid;
        }

        public String right() {
            return right;
        }
    }
}
