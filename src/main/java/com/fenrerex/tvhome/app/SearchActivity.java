/*
 * Builds a 37-key on-screen keyboard: 36 letter and digit keys and one delete key. Each press
 * edits the query, shows it and searches at once. An empty query clears the results locally with
 * no request. Other queries go to the server through SearchRequest, and the answer is observed on
 * the main thread and dropped if the query has changed since it was sent. show() fills the
 * suggestion list and builds one header row per category, with its count, in the order the
 * categories first appear.
 */
package com.fenrerex.tvhome.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;

import com.fenrerex.home.base.component.AbstractBaseFragmentActivity;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.model.media.Media;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.util.Logger;
import com.fenrerex.tvhome.view.SearchContainer;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen (action mitv.intent.action.SEARCH): an on-screen keyboard, the suggestions
 * for the typed letters and a column of result headers, one per category of the results.
 */
public class SearchActivity extends AbstractBaseFragmentActivity {

    /**
     * 36 characters in rows of six; the loop below adds the delete key as a 37th.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /** The keys at the right edge of each row of six, in row order. */
    private static final int[] EDGE_KEYS = {IdRes.btn_f, IdRes.btn_l, IdRes.btn_r, IdRes.btn_x, IdRes.btn_4, IdRes.btn_0};

    private final StringBuilder query = new StringBuilder();
    private TextView queryView;
    private SearchSuggestListFragment suggestFragment;
    private SearchResultHeadersFragment resultsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        queryView = findViewById(R.id.search_query);
        ViewGroup keys = findViewById(R.id.search_keys);
        // Runs one step past the last character: the final step, i == 36, makes the delete key.
        for (int i = 0; i <= KEYS.length(); i++) {
            TextView key = (TextView) getLayoutInflater().inflate(R.layout.search_key, keys, false);
            if (i == KEYS.length()) {
                key.setId(IdRes.btn_delete);
                key.setText(R.string.search_delete);
            } else {
                key.setText(KEYS.substring(i, i + 1));
                // Indices 5, 11, 17, 23, 29 and 35 are F, L, R, X, 4 and 0, and i / 6 maps them to
                // EDGE_KEYS[0] through EDGE_KEYS[5].
                if (i % 6 == 5) {
                    key.setId(EDGE_KEYS[i / 6]);
                }
            }
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type(v);
                }
            });
            keys.addView(key);
        }
        // After a recreation the fragment manager has restored the fragments, so they are looked
        // up before any are created.
        suggestFragment = (SearchSuggestListFragment) getSupportFragmentManager().findFragmentById(IdRes.container_search_suggest);
        resultsFragment = (SearchResultHeadersFragment) getSupportFragmentManager().findFragmentById(IdRes.main_fragment);
        if (suggestFragment == null) {
            suggestFragment = new SearchSuggestListFragment();
            resultsFragment = new SearchResultHeadersFragment();
            // commitNow runs the transaction straight away instead of queueing it.
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.container_search_suggest, suggestFragment)
                    .add(IdRes.main_fragment, resultsFragment)
                    .commitNow();
        }
        ((SearchContainer) findViewById(R.id.search_container)).suggestFragment = suggestFragment;
        // The first key, A, takes the initial focus.
        keys.getChildAt(0).requestFocus();
    }

    /**
     * Delete on an empty query changes nothing, but it still searches with the empty string, which
     * clears the results.
     */
    private void type(View key) {
        if (key.getId() == IdRes.btn_delete) {
            if (query.length() > 0) {
                query.setLength(query.length() - 1);
            }
        } else {
            query.append(((TextView) key).getText());
        }
        queryView.setText(query);
        search(query.toString());
    }

    private void search(final String keyword) {
        if (keyword.isEmpty()) {
            show(new ArrayList<Media>());
            return;
        }
        HttpClient.getInstance().create(SearchRequest.class).search(keyword)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new HttpCallback<SearchRequest.Result>(this) {
                    @Override
                    public void onSuccess(HttpResponse<SearchRequest.Result> response) {
                        // An answer for letters since changed is dropped.
                        if (keyword.equals(query.toString()) && response.getBody().data != null) {
                            show(response.getBody().data);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse<SearchRequest.Result> response) {
                        // A failure is only logged, so the lists keep what they showed before.
                        Logger.info("SearchActivity", "search failed: " + response.getError());
                    }
                });
    }

    private void show(List<Media> suggestions) {
        suggestFragment.setSuggestions(suggestions);
        // LinkedHashMap keeps categories in the order they first appear. For example, movie, tv,
        // movie gives the rows "movie (2)" and "tv (1)". Items without a name or category still
        // appear as suggestions but are not counted.
        Map<String, Integer> categories = new LinkedHashMap<>();
        for (Media media : suggestions) {
            if (media.medianame != null && media.category != null) {
                Integer count = categories.get(media.category);
                categories.put(media.category, count == null ? 1 : count + 1);
            }
        }
        ArrayObjectAdapter rows = new ArrayObjectAdapter();
        for (Map.Entry<String, Integer> category : categories.entrySet()) {
            // The header id is the row count before the add, so the headers are numbered 0, 1, 2
            // and so on.
            rows.add(new Row(new HeaderItem(rows.size(), category.getKey() + " (" + category.getValue() + ")")));
        }
        resultsFragment.setAdapter(rows);
    }
}
