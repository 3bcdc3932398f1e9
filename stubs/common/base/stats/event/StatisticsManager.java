package common.base.stats.event;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics upload service, which has no server here. It logs each event it is
 * given and keeps it, with a copy of its params, in the order sent.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final List<Event> mEvents = Collections.synchronizedList(new ArrayList<Event>());

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> createParams() {
        return new HashMap<>();
    }

    public void send(Context context, String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
        mEvents.add(new Event(event, params == null ? null : new HashMap<>(params)));
    }

    public List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }
}
