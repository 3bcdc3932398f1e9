package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A submenu of a MenuView: a column of rows placed in its parent by gravity, hidden until shown.
 * Up and Down move between the rows, OK chooses the focused one; the checked row is marked.
 */
public abstract class MenuItem extends LinearLayout {
    protected MenuInfo menuInfo;
    private String[] rows = new String[0];
    private int checked = -1;
    private int focused;

    public MenuItem(Context context, int gravity, ViewGroup parent) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        setPadding(30, 20, 30, 20);
        setVisibility(GONE);
        parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setMenuInfo(MenuInfo info) {
        menuInfo = info;
    }

    /**
     * The rows' texts and the checked row (-1 for none).
     */
    protected void setRows(String[] rows, int checked) {
        this.rows = rows;
        this.checked = checked;
        focused = Math.max(0, Math.min(focused, rows.length - 1));
        render();
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < rows.length; i++) {
            TextView row = new TextView(getContext());
            row.setText((i == checked ? "\u25CF " : "   ") + rows[i]);
            row.setTextColor(i == focused ? Color.WHITE : 0x99FFFFFF);
            row.setTextSize(18);
            row.setPadding(0, 8, 0, 8);
            addView(row);
        }
    }

    public int getFocusedRow() {
        return focused;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Takes Up, Down and OK (acting when they go down); other keys are not its own.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean move = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN;
        if (!move && code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && move) {
            focused = Math.max(0, Math.min(rows.length - 1, focused + (code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1)));
            render();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            choose(focused);
        }
        return true;
    }

    protected abstract void choose(int row);
}
