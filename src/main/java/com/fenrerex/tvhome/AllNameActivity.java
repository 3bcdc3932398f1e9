/*
 * Lists the titles of the items of the Block passed in the "names" extra, in a plain ListView
 * built in code with no layout file. A missing extra or a null item list shows an empty list.
 */
package com.fenrerex.tvhome;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrerex.home.base.component.AbstractBaseActivity;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every name of a name list (extra "names", the list's Block), one per line.
 */
public class AllNameActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a Block or this throws ClassCastException; because of erasure, a wrong
        // element type fails only later, in the loop.
        @SuppressWarnings("unchecked")
        Block<DisplayItem> names = (Block<DisplayItem>) getIntent().getSerializableExtra("names");
        List<String> titles = new ArrayList<>();
        if (names != null && names.items != null) {
            for (DisplayItem item : names.items) {
                titles.add(item.title);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        setContentView(list);
    }
}
