package com.fenrerex.tvhome.mitvui.presenter;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import com.fenrerex.tvhome.model.Block;

/**
 * Adapter over the items of a block, for the page's grid; it also carries the tab the page belongs
 * to.
 */
public class BlockAdapter extends ObjectAdapter {

    /**
     * Told of changes to the adapter's block.
     */
    public interface Listener {
    }

    public Block block;
    public String title;
    public String rootTab;
    public String rootTabCode;

    public BlockAdapter(Block block, PresenterSelector presenterSelector) {
        super(presenterSelector);
        this.block = block;
    }

    public void setBlock(Block block) {
        this.block = block;
        notifyChanged();
    }

    public void setTabInfo(String title, String rootTab, String rootTabCode) {
        this.title = title;
        this.rootTab = rootTab;
        this.rootTabCode = rootTabCode;
    }

    @Override
    public int size() {
        return block == null || block.items == null ? 0 : block.items.size();
    }

    @Override
    public Object get(int position) {
        return block.items.get(position);
    }
}
