package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.fragment.VideoProxy;

/**
 * A player menu over the video: hidden until shown. Showing it opens it (onMenuOpened, with no
 * item); the subclass shows its submenus (MenuItems) in menuParent. Left and Right pass the keys
 * from one shown submenu to the next, the others go to the submenu that has them; Back and Menu
 * hide the menu and close its submenus (onMenuClosed for each).
 */
public class MenuView extends FrameLayout {
    protected Context context;
    protected ViewGroup menuParent;
    protected MenuInfo menuInfo;
    protected VideoProxy videoProxy;
    private MenuItem current;

    public MenuView(Context context, MenuInfo info) {
        super(context);
        this.context = context;
        this.menuInfo = info;
        this.menuParent = this;
        setVisibility(GONE);
    }

    public void setVideoProxy(VideoProxy videoProxy) {
        this.videoProxy = videoProxy;
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        current = null;
        onMenuOpened(null);
        moveCurrent(1);
    }

    public void hide() {
        setVisibility(GONE);
        for (int i = 0; i < menuParent.getChildCount(); i++) {
            View child = menuParent.getChildAt(i);
            if (child instanceof MenuItem && child.getVisibility() == VISIBLE) {
                ((MenuItem) child).hide();
                onMenuClosed((MenuItem) child);
            }
        }
    }

    /**
     * The submenu that has the keys.
     */
    public MenuItem getCurrentItem() {
        return current;
    }

    /**
     * Gives the keys to the next (step 1) or previous (-1) shown submenu, if there is one.
     */
    private void moveCurrent(int step) {
        int count = menuParent.getChildCount();
        int i = current != null ? menuParent.indexOfChild(current) + step : (step > 0 ? 0 : count - 1);
        for (; i >= 0 && i < count; i += step) {
            View child = menuParent.getChildAt(i);
            if (child instanceof MenuItem && child.getVisibility() == VISIBLE) {
                current = (MenuItem) child;
                return;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                hide();
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                moveCurrent(code == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
            }
            return true;
        }
        return current != null ? current.handleKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    protected void onMenuOpened(MenuItem item) {
    }

    protected void onMenuClosed(MenuItem item) {
    }
}
