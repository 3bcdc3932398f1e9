package com.fenrerex.tvhome.mitvui.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Marks the words of a title that matched a search.
 */
public class HighlightUtils {

    public static final int HIGHLIGHT_COLOR = 0xFFFF9800;

    /**
     * Splits the text into runs in order, each true where it is one of the highlighted words
     * (wherever they occur, ignoring case) and false elsewhere.
     */
    public static ArrayList<Pair<String, Boolean>> parseHighlights(String text, List<String> highlighting) {
        ArrayList<Pair<String, Boolean>> runs = new ArrayList<Pair<String, Boolean>>();
        if (text == null || text.isEmpty()) {
            return runs;
        }
        boolean[] marked = new boolean[text.length()];
        String lower = text.toLowerCase(Locale.ROOT);
        if (highlighting != null) {
            for (String word : highlighting) {
                if (word == null || word.isEmpty()) {
                    continue;
                }
                String w = word.toLowerCase(Locale.ROOT);
                for (int at = lower.indexOf(w); at >= 0; at = lower.indexOf(w, at + 1)) {
                    for (int i = at; i < at + w.length(); i++) {
                        marked[i] = true;
                    }
                }
            }
        }
        int start = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (i == text.length() || marked[i] != marked[start]) {
                runs.add(new Pair<String, Boolean>(text.substring(start, i), marked[start]));
                start = i;
            }
        }
        return runs;
    }

    /**
     * The runs joined, the highlighted ones coloured; null when no run is highlighted.
     */
    public static CharSequence buildHighlightedText(String text, ArrayList<Pair<String, Boolean>> highlights) {
        if (highlights == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean any = false;
        for (Pair<String, Boolean> run : highlights) {
            int start = builder.length();
            builder.append(run.first);
            if (run.second) {
                builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                any = true;
            }
        }
        return any ? builder : null;
    }
}
