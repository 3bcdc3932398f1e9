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
 * Stand-in for the analytics upload service, which has no server here. It logs each event it is
 * given and keeps it, with a copy of its params, in the order sent; page resumes and pauses are kept
 * as "page_resume"/"page_pause" events.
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

    public HashMap<String, String> getCommonParams() {
        return createParams();
    }

    public void send(Context context, String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
        mEvents.add(new Event(event, params == null ? null : new HashMap<>(params)));
    }

    public void onResume(Activity activity, String page) {
        send(activity, "page_resume", Collections.singletonMap("page", page));
    }

    public void onPause(Activity activity, String page) {
        send(activity, "page_pause", Collections.singletonMap("page", page));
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
