/*
 * Remembers the last episode id and position for each playlist id, in an access-ordered map capped
 * at 20 entries and stored as JSON in a private app file. The lazily created single instance posts
 * a job that loads the file; saveHistory and clearHistory update the map and then rewrite the
 * whole file. Every method touching the map is synchronized on the instance, so the load job and
 * callers do not interleave.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.util.IoUtils;
import com.fenrerex.tvhome.util.StreamUtils;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.JobRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PlayListHistory {

    /**
     * Upper bound on stored playlists; saveHistory trims the map down to it after each put.
     */
    private static final int MAX_COUNT = 20;

    private static final String TAG = "PlayListHistory";

    private static final String FILE = "PlayListHistory.txt";

    public static class Item {
        public int pos;
        public String episode_id;
        public String playList_id;
    }

    /**
     * The holder class is initialized only on the first call, so the instance and its file load
     * are created lazily and once.
     */
    public static PlayListHistory getInstance() {
        return PlayListHistoryHolder.history;
    }

    // Access-ordered so the least recently used entries are dropped first
    private LinkedHashMap<String, Item> mHistoryMap = new LinkedHashMap<>(MAX_COUNT, 1.0f, true);

    /**
     * Loading is posted as a job rather than run here, so getInstance returns without reading the
     * file, and lookups made before that job runs see an empty map.
     */
    private PlayListHistory() {
        JobRunner.postJob(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        });
    }

    /**
     * Replaces the in-memory entries with the file's JSON map. A missing file leaves the map
     * unchanged, and any read or parse exception is printed and swallowed.
     */
    private synchronized void loadHistory() {
        FileInputStream fis = null;
        try {
            File file = AppContextHolder.getContext().getFileStreamPath(FILE);
            if (null != file && file.exists()) {
                DKLog.i(TAG, "loadHistory");
                mHistoryMap.clear();
                fis = AppContextHolder.getContext().openFileInput(FILE);
                String current = StreamUtils.readStream(fis);
                LinkedHashMap<String, Item> map = GsonProvider.getGson().fromJson(current, new TypeToken<LinkedHashMap<String, Item>>() {
                }.getType());
                mHistoryMap.putAll(map);
            } else {
                DKLog.i(TAG, "loadHistory, file " + FILE + " not exist!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                IoUtils.closeQuietly(fis);
            }
        }
    }

    /**
     * Removes the key and then rewrites the full file, so disk and memory stay in step; an empty
     * id returns without touching either.
     */
    public synchronized void clearHistory(String playListId) {
        if (TextUtils.isEmpty(playListId)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            DKLog.i(TAG, "clearHistory, playListId: " + playListId);
            mHistoryMap.remove(playListId);
            fos = AppContextHolder.getContext().openFileOutput(FILE, Context.MODE_PRIVATE);
            byte[] data = GsonProvider.getGson().toJson(mHistoryMap).getBytes();
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * On this access-ordered map a successful get also moves the entry to the most recent end, so
     * playlists that are read survive trimming longer.
     */
    public synchronized Item getHisotry(String playListId) {
       return mHistoryMap.get(playListId);
    }

    public synchronized void saveHistory(String playListId, Item item) {
        FileOutputStream fos = null;
        try {
            DKLog.i(TAG, "saveHistory, playListId: " + playListId);
            mHistoryMap.put(playListId, item);
            // Iteration starts at the least recently accessed key, so with 21 entries one loop
            // pass removes that oldest entry and leaves 20.
            if (mHistoryMap.size() > MAX_COUNT) {
                Iterator<String> it = mHistoryMap.keySet().iterator();
                while (mHistoryMap.size() > MAX_COUNT && it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
            fos = AppContextHolder.getContext().openFileOutput(FILE, Context.MODE_PRIVATE);
            byte[] data = GsonProvider.getGson().toJson(mHistoryMap).getBytes();
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    private static class PlayListHistoryHolder {
        private final static PlayListHistory history = new PlayListHistory();
    }
}
