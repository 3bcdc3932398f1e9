package com.fenrerex.videoplayer.videobrain;

import java.util.ArrayList;
import java.util.List;

/**
 * What the recognition service found around a play position: the items (people, objects,
 * places) with the time (ms) each shows.
 */
public class DetectInfo {

    public static class Item {
        public String name;
        public int time;
    }

    public List<Item> items = new ArrayList<>();

    /**
     * The time of the first item, 0 without items.
     */
    public int getFirstTime() {
        return items.isEmpty() ? 0 : items.get(0).time;
    }

    public int getLastTime() {
        return items.isEmpty() ? 0 : items.get(items.size() - 1).time;
    }
}
