/*
 * Navigable menu built from MenuGroup trees: each page lists a group's children in a MenuList, and
 * a two-view ViewSwitcher alternates pages with push or pop animations. Clicking an item, or
 * pressing DPAD_RIGHT on it, reports it to the item listener and, for a group with children,
 * pushes a new page. BACK or DPAD_LEFT pops back, restoring the saved focus and scroll; on the
 * root page it notifies the show/hide listener with null. setRootMenu shows the first page through
 * a main-looper message, so a title and adapter set before that message is handled are used.
 */
package com.fenrerex.tvhome.widget.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.fenrerex.tvhome.AnimRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;

import java.util.LinkedList;

public class Menu extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onItemClick(MenuItem item);
    }

    /**
     * Page state kept on the stack. MenuList writes focusedIndex and scrollY while the page is
     * shown, and bindPage reads them back when the page is popped to, so focus returns to the same
     * item.
     */
    public static final class MenuPage {
        public String title;
        public MenuGroup item;

        public int focusedIndex;
        public int scrollY;

        public MenuPage(MenuGroup item) {
            this.item = item;
        }
    }

    public interface OnShowHideListener {
        void onMenuChanged(Menu menu);
    }

    ViewSwitcher switcher;
    LayoutInflater inflater;

    //cached for animation
    Animation[][] pageAnimations;
    //current showing MenuList instance
    MenuList menuList;

    MenuPage currentPage; //current showing menu page
    /**
     * Pages under the current one, most recent first; empty while the root page shows.
     */
    LinkedList<MenuPage> pageStack = new LinkedList<MenuPage>();
    String title;
    OnMenuItemClickListener onItemClickListener = null;
    OnShowHideListener onShowHideListener = null;

    MenuAdapter adapter;
    Handler handler;

    public Menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 1, posted by setRootMenu, is handled here.
                if (msg.what != 1) {
                    return false;
                }
                showPage((MenuPage) msg.obj);
                return true;
            }
        });

        inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutRes.new_menu, this);

        switcher = findViewById(IdRes.menu_switcher);
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Each of the switcher's two views is a fresh MenuList, so bindPage can fill the
                // hidden one while the other is on screen.
                return inflater.inflate(LayoutRes.new_menu_lst, switcher, false);
            }
        });
        switcher.setClipChildren(false);

        // Row 0 holds the push in/out animations and row 1 the pop in/out animations.
        pageAnimations = new Animation[][] {
                { AnimationUtils.loadAnimation(context, AnimRes.menu_push_in), AnimationUtils.loadAnimation(context, AnimRes.menu_push_out) },
                { AnimationUtils.loadAnimation(context, AnimRes.menu_pop_in), AnimationUtils.loadAnimation(context, AnimRes.menu_pop_out) }
        };
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the MenuItem that MenuList stored on the row. Every tagged click reaches
            // onItemClickListener, so a listener must be set before items are clicked.
            MenuItem item = (MenuItem) v.getTag();
            if (item != null) {
                onItemClickListener.onItemClick(item);
            }
            if (item instanceof MenuGroup) {
                MenuGroup group = (MenuGroup) item;
                // Groups with no children are only reported, not opened.
                if (group.getChildCount() > 0) {
                    MenuPage pageChild = new MenuPage(group);
                    pushPage(pageChild);
                }
            }
        }
    };

    void showPage(MenuPage page) {
        currentPage = page;
        // An empty stack means this is the root page, which takes its title from setTitleText.
        // pushPage stacks the parent before calling here, so a child page takes its group's title.
        if (pageStack.isEmpty()) {
            // set title
            currentPage.title = title;
        } else {
            currentPage.title = currentPage.item.getTitle();
        }

        // The hidden view is bound before showNext so the animation brings in the new content.
        menuList = (MenuList) switcher.getNextView();
        menuList.bindPage(currentPage, adapter, clickListener);
        switcher.showNext();
    }

    void pushPage(MenuPage page) {
        // Animations are set before showPage because showNext plays whatever is set at that
        // moment.
        switcher.setInAnimation(pageAnimations[0][0]);
        switcher.setOutAnimation(pageAnimations[0][1]);
        pageStack.push(currentPage);
        showPage(page);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = super.dispatchKeyEvent(event);
        // Acts only on keys the focused children did not consume, and only on the first down event
        // of a press, so holding a key does not push or pop repeatedly.
        if (!ret && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    View current = findFocus();
                    // Treats the focused view as clicked, so RIGHT opens a group just as a click
                    // does.
                    clickListener.onClick(current);
                    return true;
                }
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    popPage();
                    return true;
                }
            }
        }
        return ret;
    }

    public void setBackIcon(int iconResId) {

    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnShowHideListener(OnShowHideListener listener) {
        this.onShowHideListener = listener;
    }

    public void setShowLast(boolean show) {
    }

    public void setMaskTop(int top) {
    }

    public void setMaskBottom(int bottom) {
    }

    public void setHighLightRes(int resId) {
    }

    public void setHighLightLeftMargin(int margin) {
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the group as the root page, through the handler's message 1.
     */
    public void setRootMenu(MenuGroup root) {
        handler.obtainMessage(1, new MenuPage(root)).sendToTarget();
    }

    void popPage() {
        if (!pageStack.isEmpty()) {
            switcher.setInAnimation(pageAnimations[1][0]);
            switcher.setOutAnimation(pageAnimations[1][1]);
            MenuPage page = pageStack.pop();
            showPage(page);
        } else {
            // Back at the root is reported to the show/hide listener with null in place of a menu,
            // so that listener must be set.
            onShowHideListener.onMenuChanged(null);
        }
    }
}
