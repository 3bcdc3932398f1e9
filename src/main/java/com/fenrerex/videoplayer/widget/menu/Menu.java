/*
 * Base for player setting panels that start hidden, take focus when shown and tell a MenuListener
 * of every show and hide. A Back or Menu key-down hides it in dispatchKeyEvent before children see
 * the key, so a subclass overriding that method keeps this only by passing those keys to super.
 */
package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * A settings panel over the player: shown and hidden on request; Back and Menu hide it. Its
 * show/hide listener hears both.
 */
public abstract class Menu extends LinearLayout {

    public interface MenuListener {
        void onShow(Menu menu);

        void onHide(Menu menu);
    }

    private MenuListener mShowHideListener;

    public Menu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setOnShowHideListener(MenuListener listener) {
        mShowHideListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus is requested so the panel receives the D-pad keys.
        requestFocus();
        if (mShowHideListener != null) {
            mShowHideListener.onShow(this);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (mShowHideListener != null) {
            mShowHideListener.onHide(this);
        }
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public boolean isMenuHidden() {
        return isHidden();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down acts; the matching key-up goes on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
