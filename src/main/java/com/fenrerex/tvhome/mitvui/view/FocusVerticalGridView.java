/*
 * Steers D-pad focus in a vertical grid so that moves entering the grid, or running off the end of
 * a row, land on chosen children. Static flags shared by every instance carry intent between
 * calls. focusSearch records the focused view and sets flags, addFocusables reads them to pick
 * candidates, and resetFocusFlags clears them. When a left or right move finds nothing, it sets a
 * flag and injects an up or down key on a background thread, so the next search picks the
 * neighbouring child. A down move that finds nothing, with no child lower on screen, gives the
 * focused view a short spring bounce.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.common.focus.FocusHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FocusVerticalGridView extends VerticalGridView {
  /**
   * Two-thread pool used only by sendKeyEvent; Instrumentation.sendKeyDownUpSync blocks and cannot
   * be called on the main thread, so injection runs here.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(2);
  public static boolean pendingFocusReset;
  /**
   * These flags are static, so they are shared across all instances; focusSearch and
   * markFocusDirection set them, addFocusables and addFocusableChildren read them.
   */
  public static boolean focusPrevChildUp;
  public static boolean focusNextChildDown;
  public static boolean nextFocusToFirstChild;
  /**
   * When false, focus entering from outside uses the default candidate list instead of the first
   * children.
   */
  public boolean focusChildrenEnabled = true;
  /**
   * Set after a right move dead-ends so the next bounce runs along X; animateFocusShift clears it.
   */
  private boolean horizontalBounce;
  /**
   * Scratch rects shared by all instances and the static helpers, overwritten by each measurement.
   */
  private static Rect focusedRect = new Rect();
  private static Rect childRect = new Rect();
  /**
   * View passed to the latest focusSearch; addFocusables uses it to find the neighbouring child.
   */
  private View lastFocused;

  public FocusVerticalGridView(Context context) {
    this(context, null);
  }

  public FocusVerticalGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FocusVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    // Focus entering from outside: up and down moves take the leading children via
    // addFocusableChildren; other directions, an empty grid or disabled child focus use default
    // collection.
    if (!hasFocus() && !nextFocusToFirstChild) {
      if ((direction != FOCUS_DOWN && direction != FOCUS_UP) || getChildCount() <= 0 || !focusChildrenEnabled) {
        super.addFocusables(views, direction, focusableMode);
      } else {
        addFocusableChildren(views, direction, this);
      }
    } else {

      if (hasFocus()) {
        // Pending right-edge wrap: offer only the child after lastFocused; if lastFocused is the
        // last child, nothing is added.
        if (focusNextChildDown && direction == FOCUS_DOWN) {
          int count = getChildCount();
          for (int i = 0; i < count - 1; i++) {
            if (getChildAt(i) == lastFocused)
              views.add(getChildAt(i + 1));
          }
        } else if (focusPrevChildUp && direction == FOCUS_UP) {
          // Pending left-edge wrap: offer only the child before lastFocused; nothing is added when
          // lastFocused is child 0.
          int count = getChildCount() ;
          for (int i = 1; i < count; i++) {
            if (getChildAt(i) == lastFocused)
              views.add(getChildAt(i - 1));
          }
        } else if (direction == FOCUS_DOWN) {
          // Plain down move inside: default candidates plus the last child, so a down search can
          // reach the bottom item.
          super.addFocusables(views, direction, focusableMode);
          int count = getChildCount();
          if (count > 0)
            views.add(getChildAt(count - 1));
        } else {
          super.addFocusables(views, direction, focusableMode);
        }
      } else {
        // Entering with nextFocusToFirstChild set: down offers child 0, other directions the child
        // with the smallest visible left edge; the scan runs from the end with a strict compare,
        // so ties keep the higher index.
        int count = getChildCount();
        if (direction == FOCUS_DOWN) {
          if (count > 0)
            views.add(getChildAt(0));
        } else {
          int leftMost = Integer.MAX_VALUE, index = -1;
          for (int i = count - 1; i >= 0; i--) {
            View v = getChildAt(i);
            v.getGlobalVisibleRect(childRect);
            if (childRect.left < leftMost) {
              leftMost = childRect.left;
              index = i;
            }
          }
          if (index != -1)
            views.add(getChildAt(index));
        }
        // Fallback to default collection when the grid has no children.
        if (views.size() == 0)
          super.addFocusables(views, direction, focusableMode);
      }

    }
  }

  /**
   * && binds tighter than ||, so this arms the first-child flag for down, or for up only while no
   * up-wrap is pending, and only when the focused view is the leftmost of its siblings.
   */
  public static void markFocusDirection(int direction, View currentFocus) {
    if ((direction == FOCUS_DOWN || direction == FOCUS_UP && !focusPrevChildUp) && isFirstVisibleChild(currentFocus))
      nextFocusToFirstChild = true;
  }

  public static void setNextFocusToFirstChildAnyway(int direction) {
    if (direction == FOCUS_DOWN)
      nextFocusToFirstChild = true;
  }

  /**
   * Adds up to 20 focusable children, from the top when moving down or from
   * the bottom when moving up. Stops after the first one while the matching
   * focusNextChildDown / focusPrevChildUp flag is set.
   */
  public static void addFocusableChildren(ArrayList<View> views, int direction, ViewGroup container) {
    int index = 0, i, count, acc = 0;
    if (direction == FOCUS_DOWN) {
      count = container.getChildCount();
      // On this path acc counts every child examined, focusable or not, so at most 20 children are
      // inspected.
      while ((index < count) && (acc < 20)) {
        View v = container.getChildAt(index);
        if (v.isFocusable()) {
          views.add(v);
          if (focusNextChildDown)
            break;
        }
        index++;
        acc++;
      }
    } else if (direction == FOCUS_UP) {
      for (i = (container.getChildCount() - 1); i >= 0 ; i--) {
        if (acc >= 20)
            break;
        View v = container.getChildAt(i);
        if (v.isFocusable()) {
          views.add(v);
          // Here acc counts only added views, so the up scan may look at more than 20 children.
          acc++;
          if (focusPrevChildUp)
            break;
        }
      }
    }
  }

  /**
   * Clears all four shared flags so later searches fall back to default candidate lists.
   */
  public static void resetFocusFlags() {
    if (focusNextChildDown) {
      focusNextChildDown = false;
    }
    if (focusPrevChildUp) {
      focusPrevChildUp = false;
    }
    if (nextFocusToFirstChild) {
      nextFocusToFirstChild = false;
    }
    if (pendingFocusReset) {
      pendingFocusReset = false;
    }
  }

  // Injects a key press from a background thread.
  public static void sendKeyEvent(final int key) {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          Instrumentation inst = new Instrumentation();
          // Any exception is dropped, so flags the caller set stay in place until resetFocusFlags.
          inst.sendKeyDownUpSync(key);
        } catch (Exception e) {
        }
      }
    });
  }

  @Override
  public View focusSearch(View focused, int direction) {
    // Stored before the super call, since the search may call back into addFocusables, which reads
    // lastFocused.
    lastFocused = focused;
    markFocusDirection(direction, focused);
    View view = super.focusSearch(focused, direction);

    // Dead end: no target, or the search came back to the same view.
    if (view == null || view == lastFocused) {
      if (direction == FOCUS_RIGHT) {
        // Arms the next-child wrap and injects DPAD_DOWN so the following search lands on the next
        // child; this search still returns the dead-end result.
        focusNextChildDown = true;
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
        this.horizontalBounce = true;
        return view;
      } else if (direction == FOCUS_LEFT) {
        // Mirror of the right case: arms the previous-child wrap and injects DPAD_UP.
        focusPrevChildUp = true;
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
        return view;
      } else if (lastFocused != null && direction == FOCUS_DOWN) {
        Rect fromRect = new Rect();
        Rect toRect = new Rect();
        lastFocused.getGlobalVisibleRect(fromRect);
        boolean isAnimNeeded = false;

        for (int i = 0; i < this.getChildCount(); i++) {
          View v = this.getChildAt(i);
          v.getGlobalVisibleRect(toRect);
          // A child counts as lower when its vertical centre exceeds the focused view's by more
          // than 50 px; e.g. focused at 100–200 (centre 150) needs a child centred past 200.
          if ((toRect.top + toRect.bottom) / 2 > (fromRect.top + fromRect.bottom) / 2 + 50) {
            isAnimNeeded = true;
            break;
          }
        }

        // Bounce only when no child lies below the focused one.
        if (!isAnimNeeded) {
          animateFocusShift(lastFocused, this.horizontalBounce);
        }
        return view;
      }
    }

    // A target whose class name contains StatusBarButton is refused: null is returned and DPAD_UP
    // is injected with the up-wrap flag set.
    if (view != null && view != lastFocused && view.getClass().getName().contains("StatusBarButton")) {
      focusPrevChildUp = true;
      sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
      return null;
    }

    return view;
  }


  @Override
  public RecyclerView.ViewHolder getChildViewHolder(View child) {
    ViewParent viewParent = child.getParent();
    // Only logs when the child's parent is not this grid; the result is unchanged.
    if (viewParent != null && viewParent != this)
        Log.d("ww", "getChildViewHolder ViewParent "+ viewParent);
    return super.getChildViewHolder(child); }


  /**
   * Returns false when a sibling starts further left than the view;
   * otherwise the helper decides.
   */
  public static boolean isFirstVisibleChild(View view) {
    if (view != null) {
      // A null view skips the sibling scan and goes straight to FocusHelper.
      view.getGlobalVisibleRect(focusedRect);
      ViewGroup parent = (ViewGroup) view.getParent();
      for (int i = 0; ((parent != null) && (i < parent.getChildCount())); i++) {
        if (parent.getChildAt(i) != view) {
          parent.getChildAt(i).getGlobalVisibleRect(childRect);
          if (childRect.left < focusedRect.left) {
            return false;
          }
        }
      }
    }
    return FocusHelper.isFocusCandidate(view);
  }

  /**
   * Springs the view's translation from 10 px back to 0, along X after a right-edge dead end and
   * otherwise along Y; the X path clears horizontalBounce so later bounces are vertical. Damping
   * 0.23 with stiffness 3000 gives a quick wobble that overshoots.
   */
  private void animateFocusShift(View view, boolean horizontal) {
    SpringAnimation anim;
    if (horizontal) {
      anim = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X, 0);
      this.horizontalBounce = !horizontal;
    } else {
      anim = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, 0);
    }

    anim.setStartValue(10);
    SpringForce spring = anim.getSpring();
    spring.setDampingRatio(0.23f);
    spring.setStiffness(3000.0f);
    anim.start();
  }
}
