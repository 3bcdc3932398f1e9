package common.base.stats.event;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service the app reports to. It keeps every event it is sent (in
 * order, with a copy of its parameters) and writes it to the log; page resumes and pauses are
 * kept as "page_resume"/"page_pause" events.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final List<Event> mEvents = Collections.synchronizedList(new ArrayList<Event>());

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new parameter map for one event.
     */
    public HashMap<String, String> createParams() {
        return new HashMap<>();
    }

    public HashMap<String, String> getCommonParams() {
        return createParams();
    }

    public void send(Context context, String event, Map<String, String> params) {
        Map<String, String> copy = params != null ? new HashMap<>(params) : null;
        mEvents.add(new Event(event, copy));
        Log.i(TAG, event + " " + copy);
    }

    public void onResume(Activity activity, String page) {
        send(activity, "page_resume", Collections.singletonMap("page", page));
    }

    public void onPause(Activity activity, String page) {
        send(activity, "page_pause", Collections.singletonMap("page", page));
    }

    /**
     * The events sent so far, oldest first.
     */
    public List<Event> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }
}
