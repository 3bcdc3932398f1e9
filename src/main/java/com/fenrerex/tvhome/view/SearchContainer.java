/*
 * A horizontal layout that holds the keyboard, the suggestion list container and the main results
 * area as its direct children, and routes D-pad focus between them. It scrolls itself so the
 * focused child's left edge sits at the scroll position. focusSearch and moveToPrevFocus apply the
 * same hops: right from a keyboard button goes to suggestions, left from the results goes to
 * suggestions, and left from suggestions goes back to the keyboard. They share firstFocusedPos, a
 * one-shot row index for the first jump into the list that setFirstFocusedPos can set again. They
 * also share lastFocusedItem, the button to return to. requestChildFocus records the direct child
 * that has focus and calls the children's focus listeners.
 */
package com.fenrerex.tvhome.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrerex.tvhome.app.SearchSuggestListFragment;
import com.fenrerex.tvhome.stats.report.StatsReporter;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.util.Logger;

public class SearchContainer extends LinearLayout {

	private boolean debug = false;

	public View mainFragment;
	public View keyboardView;
	public ViewGroup suggestContainer;
	public SearchSuggestListFragment suggestFragment;

	public View previousFocused;

	View lastFocusedItem;// 记录上次获得焦点的元素,包括键盘;

	ObjectAnimator scrollAnimator;

	private int firstFocusedPos = 1;

	public SearchContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns true only for the seven listed button ids; views without an id are rejected before
	 * any comparison.
	 */
	private boolean isButtonView(View focusedChild) {
		if (focusedChild.getId() == View.NO_ID) {
			return false;
		} else if (focusedChild.getId() == IdRes.btn_delete
				|| focusedChild.getId() == IdRes.btn_f
				|| focusedChild.getId() == IdRes.btn_l
				|| focusedChild.getId() == IdRes.btn_r
				|| focusedChild.getId() == IdRes.btn_x
				|| focusedChild.getId() == IdRes.btn_4
				|| focusedChild.getId() == IdRes.btn_0) {
			return true;
		}
		return false;
	}

	/**
	 * Walks up the parent chain and returns the ancestor whose parent is this layout, for example
	 * a list row inside suggestContainer yields suggestContainer. It returns null for null input,
	 * for this layout itself, or when the chain reaches a non-View parent first.
	 */
	public View getDirectChild(View child) {
		if (child == null) {
			return null;
		}
		View last = null;
		while (child != this) {
			if (child.getParent() instanceof View) {
				last = child;
				child = (View) child.getParent();
			} else {
				return null;
			}
		}
		return last;
	}

	/**
	 * Any case not handled here falls through to the default LinearLayout search.
	 */
	@Override
	public View focusSearch(View aFocused, int aDirection) {
		if (debug) {
			Logger.info("SearchContainer", "focusSearch:    "
					+ aFocused + "    aDirection:" + aDirection);
		}
		if (aDirection == View.FOCUS_RIGHT && isButtonView(aFocused)) {
			if (suggestFragment != null) {
				suggestFragment.listFocused = true;
			}
			// Remembered so that moving left out of the suggestions returns to this same button.
			lastFocusedItem = aFocused;
			// firstFocusedPos is used only once: the first jump lands on that row, and later jumps
			// go to the container. If the list lookup throws or the list has no such row yet, the
			// position is kept and the container is returned instead.
			if (firstFocusedPos > 0) {
				try {
					ViewGroup list = suggestContainer
							.findViewById(IdRes.list);
					// getChildAt yields null when the list has fewer children than
					// firstFocusedPos; the container is then returned and the position stays
					// armed.
					View item = list.getChildAt(firstFocusedPos);
					if (item == null) {
						return suggestContainer;
					}
					if (debug)
						Logger.info("SearchContainer",
								"focusSearch set mFirstFocusedPos to 0,original is"
										+ firstFocusedPos);
					firstFocusedPos = 0;
					return item;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return suggestContainer;
		} else if (aDirection == View.FOCUS_LEFT
				&& getDirectChild(aFocused) == mainFragment) {
			return suggestContainer;
		} else if (aDirection == View.FOCUS_LEFT
				&& getDirectChild(aFocused) == suggestContainer) {
			if (suggestFragment != null) {
				suggestFragment.listFocused = false;
			}
			return lastFocusedItem != null ? lastFocusedItem : keyboardView;
		} else if (aDirection == View.FOCUS_UP
				&& getDirectChild(aFocused) == mainFragment) {
			// Returning the current view keeps focus in place, so UP never leaves the results
			// area.
			return aFocused;
		}
		return super.focusSearch(aFocused, aDirection);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		keyboardView = findViewById(IdRes.fragment_keyboard);
		suggestContainer = findViewById(IdRes.container_search_suggest);
		mainFragment = findViewById(IdRes.main_fragment);

		// Clicking the suggestion area moves focus into the results area.
		suggestContainer.setClickable(true);
		suggestContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainFragment.requestFocus(View.FOCUS_RIGHT);
			}
		});
		// Because requestChildFocus also calls this listener, entering or leaving anything inside
		// the keyboard subtree opens or closes the reported session.
		keyboardView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					StatsReporter.onEnter("", 3, 1, 12, 3);
				} else {
					StatsReporter.onLeave(StatsReporter.getSession("SearchActivity"));
				}
			};
		});
	}

	@Override
	public void requestChildFocus(View aChild, View aFocused) {
		// aChild is the direct child that contains the newly focused view, so the tracking below
		// works per section, not per view.
		super.requestChildFocus(aChild, aFocused);
		if (debug)
			Logger.debug("SearchContainer", "mPreV: " + previousFocused
					+ "    aChild: " + aChild + "    aFocused: " + aFocused);
		if (keyboardView == previousFocused || suggestContainer == previousFocused || mainFragment == previousFocused) {
			// do nothing
		}

		if (aChild != previousFocused) {

			if (scrollAnimator != null) {
				scrollAnimator.cancel();
			}
			// Example: if scrollX is 0 and the child's left is 600, the animator runs setScrollX
			// from 0 to 600 over the platform short animation time. Any running animation was
			// cancelled first, so a newer target always wins.
			if (getScrollX() != aChild.getLeft()) {
				if (debug)
					Logger.debug("SearchContainer", "getScrollX(): "
							+ getScrollX() + "  aChild.getLeft(): "
							+ aChild.getLeft());
				scrollAnimator = ObjectAnimator.ofInt(this, "ScrollX",
						new int[] { getScrollX(), aChild.getLeft() });
				scrollAnimator.setDuration(getResources().getInteger(
						android.R.integer.config_shortAnimTime));
				scrollAnimator.start();
			}

			// Each direct child's own listener is told about focus moving between sections, even
			// when focus landed on a descendant.
			if (previousFocused != null
					&& previousFocused.getOnFocusChangeListener() != null) {
				previousFocused.getOnFocusChangeListener().onFocusChange(
						previousFocused, false);
			}
			if (aChild != null && aChild.getOnFocusChangeListener() != null) {
				aChild.getOnFocusChangeListener().onFocusChange(aChild, true);
			}
			
			previousFocused = aChild;
		}

	}

	/**
	 * Restores focus to the last section that had it, or to the results area at first. The
	 * direction and rect arguments are ignored.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if (previousFocused != null) {
			return previousFocused.requestFocus();
		}
		return mainFragment.requestFocus();
	}

	public void setFirstFocusedPos(int position) {
		// While the suggestions hold focus the position is left alone, so the user's place in the
		// list does not change under them.
		if (previousFocused == suggestContainer) {
			Logger.debug("SearchContainer",
					"setFirstFocusedPos ignore");
			return;
		}
		Logger.debug("SearchContainer", "update FirstFocusedPos to "+ position);
		firstFocusedPos = position;
	}
	
	/**
	 * Returns 1, 2 or 3 for keyboard, suggestions or results, and -1 when nothing inside this
	 * layout is focused.
	 */
	public int getFocusParent() {
		final View focusChild = getDirectChild(getFocusedChild());
		if (focusChild == keyboardView) {
			return 1;
		} else if (focusChild == suggestContainer) {
			return 2;
		} else if (focusChild == mainFragment) {
			return 3;
		}
		return -1;
	}

	/**
	 * Performs the backward hop with requestFocus instead of returning a target, and reports
	 * whether it handled the current section.
	 */
	public boolean moveToPrevFocus() {
		final View focusChild = getDirectChild(getFocusedChild());
		if (focusChild == mainFragment) {
			if (suggestFragment != null) {
				suggestFragment.listFocused = true;
			}
			if (firstFocusedPos > 0) {
				try {
					ViewGroup list = suggestContainer
							.findViewById(IdRes.list);
					View item = list.getChildAt(firstFocusedPos);
					// The position is cleared before the row is used, so a missing row also uses
					// it up: the resulting exception is caught and focus goes to the container.
					firstFocusedPos = 0;
					if (debug)
						Logger.info("SearchContainer",
								"move2PrevFocus set mFirstFocusedPos to 0,original is"
										+ firstFocusedPos);
					item.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
					suggestContainer.requestFocus();
				}
			} else {
				suggestContainer.requestFocus();
			}
			return true;
		} else if (focusChild == suggestContainer) {
			if (suggestFragment != null) {
				suggestFragment.listFocused = false;
			}
			if (lastFocusedItem != null) {
				lastFocusedItem.requestFocus();
			} else {
				keyboardView.requestFocus();
			}
			return true;
		}
		return false;
	}
}
