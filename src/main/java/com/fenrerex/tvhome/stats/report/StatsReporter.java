/*
 * Tracks one page visit at a time and reports its enter and leave to StatisticsManager. onEnter
 * opens a Session and sends "page_enter" at once, before any page name is known. getSession then
 * attaches the page name and hands the session to the page. onLeave sends "page_leave" with the
 * elapsed milliseconds. All three methods lock the class, because they share the current field.
 */
package com.fenrerex.tvhome.stats.report;

import android.os.SystemClock;

import com.fenrerex.tvhome.util.AppContextHolder;

import java.util.HashMap;

import common.base.stats.event.StatisticsManager;

/**
 * Page statistics: an enter opens a session, the page names it with getSession, and its leave is
 * reported with the time spent. Both go to the analytics service.
 */
public class StatsReporter {

    /**
     * The single open session, replaced by each onEnter and cleared by onLeave for that same
     * session.
     */
    private static Session current;

    public static class Session {
        String page;
        final String from;
        final int category;
        final int level;
        final int pageId;
        final int position;
        /**
         * Uses elapsedRealtime, so wall-clock changes do not alter the measured duration.
         */
        final long enterTime = SystemClock.elapsedRealtime();

        Session(String from, int category, int level, int pageId, int position) {
            this.from = from;
            this.category = category;
            this.level = level;
            this.pageId = pageId;
            this.position = position;
        }

        /**
         * Builds a fresh map on each call, and page stays null until getSession has set it.
         */
        HashMap<String, String> params() {
            HashMap<String, String> params = StatisticsManager.getInstance().createParams();
            params.put("page", page);
            params.put("from", from);
            params.put("category", String.valueOf(category));
            params.put("level", String.valueOf(level));
            params.put("page_id", String.valueOf(pageId));
            params.put("position", String.valueOf(position));
            return params;
        }
    }

    public static synchronized void onEnter(String from, int category, int level, int pageId, int position) {
        // A new enter replaces any open session, and the old one is reported only if its holder
        // still calls onLeave.
        current = new Session(from, category, level, pageId, position);
        StatisticsManager.getInstance().send(AppContextHolder.getContext(), "page_enter", current.params());
    }

    /**
     * The open session, now under the page's name; null when no page was entered.
     */
    public static synchronized Session getSession(String page) {
        if (current != null) {
            current.page = page;
        }
        return current;
    }

    public static synchronized void onLeave(Session session) {
        if (session == null) {
            return;
        }
        HashMap<String, String> params = session.params();
        // Entered at 10000 and left at 25000, the duration sent is "15000".
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - session.enterTime));
        StatisticsManager.getInstance().send(AppContextHolder.getContext(), "page_leave", params);
        // A late leave of an older session leaves a newer open session in place.
        if (session == current) {
            current = null;
        }
    }
}
