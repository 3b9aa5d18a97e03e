/*
 * Keeps side menus keyed by lower-cased identifier and slides one at a time beside the activity's
 * content. attachActivity must run first, since it builds root and contentLayout, which open,
 * close, addMenuLayout and onMenuClosed use. Each touch on root reaches onTouch before the
 * children; a down on a side with a menu calls startSlide, which makes a SlideMenuGestureListener
 * and GestureDetector for that menu. open and close feed the same listener synthetic drags, and
 * onMenuClosed clears the current menu so another can start.
 */
package com.telbero.android.lib.view.custom.backgroundmenu;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telbero.android.lib.controller.Interface.SimpleGestureListener;
import com.telbero.android.lib.controller.SlideMenuGestureListener;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.container.SGBackgroundMenuContainer;

import java.util.HashMap;

/**
 * The side menus "primary" and "secondary" of an activity. It puts the activity's content into a
 * layout beside the menus and hands every touch to a SlideMenuGestureListener, which moves the menu
 * while a finger drags it. open and close play the same drag across the menu's width.
 */
public class SGBackgroundMenu {

	private SGActivityAbstract activity;
	private RelativeLayout root;
	private SgFrameLayout contentLayout;
	/**
	 * Both maps use the lower-cased identifier, so "Primary" and "primary" name the same menu; a
	 * later setMenu replaces the earlier entry.
	 */
	private final HashMap<String, SgFrameLayout> menuLayouts = new HashMap<String, SgFrameLayout>();
	private final HashMap<String, SGBackgroundMenuContainer> menuContainers = new HashMap<String, SGBackgroundMenuContainer>();
	/**
	 * Keyed by the layout object itself; onMenuClosed restores each menu's type from here.
	 */
	private final HashMap<SgFrameLayout, String> defaultPresentationTypes = new HashMap<SgFrameLayout, String>();

	/** The menu that is open or being opened. */
	private SgFrameLayout currentMenu;
	private SimpleGestureListener currentListener;
	/**
	 * Made by startSlide and kept after a close; onTouch uses it only once a down has set
	 * downEvent.
	 */
	private GestureDetector currentGestureDetector;
	/**
	 * A copy of the down that started the current drag, owned here and recycled on up or cancel.
	 */
	private MotionEvent downEvent;
	private boolean menuOpen;
	private boolean animating;

	public SGBackgroundMenu(SGActivityAbstract activity) {
		this.activity = activity;
	}

	/**
	 * Moves the activity's content into the layout that holds the menus beside it.
	 */
	public void attachActivity(SGActivityAbstract activity) {
		this.activity = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		contentLayout = new SgFrameLayout(activity, null);
		// Always taking index 0 moves the children in their original order.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeView(child);
			contentLayout.addView(child);
		}
		root = new RelativeLayout(activity) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// onTouch runs before the children see the event, and during a drag root reports
				// the event handled even if no child took it, so the rest of the gesture keeps
				// arriving.
				boolean sliding = onTouch(event);
				return super.dispatchTouchEvent(event) || sliding;
			}
		};
		root.addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		content.addView(root);
	}

	/**
	 * Sets the menu of the identifier, presented in the given way unless open names another.
	 */
	public void setMenu(SGBackgroundMenuContainer container, String identifier, String defaultPresentationType) {
		// The layout is not added to root here; addMenuLayout does that. A null identifier throws
		// NullPointerException.
		SgFrameLayout menuLayout = new SgFrameLayout(activity, defaultPresentationType);
		menuLayout.addView(container);
		menuLayouts.put(identifier.toLowerCase(), menuLayout);
		menuContainers.put(identifier.toLowerCase(), container);
		defaultPresentationTypes.put(menuLayout, defaultPresentationType);
	}

	/**
	 * Loads the setBackgroundMenu command in the bundle into the menu of the identifier.
	 */
	public void applyArguments(Bundle args, String identifier) {
		SGBackgroundMenuContainer container = menuContainers.get(identifier.toLowerCase());
		if (container != null) {
			container.loadFromBundle(args);
		}
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}

	public void setMenuOpen(boolean open) {
		menuOpen = open;
	}

	/**
	 * A finished opening ends the opening movement, and touches move the menu again.
	 */
	public void setMenuOpenFinished(boolean finished) {
		animating = !finished;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void addMenuLayout(SgFrameLayout menuLayout) {
		root.addView(menuLayout);
	}

	/**
	 * The menu being set up is presented this way; its layout keeps the type until the menu closes.
	 */
	public void setCurrentlyUsedPresentationType(String presentationType) {
		// currentMenu is null until open or a touch starts a slide, and again after onMenuClosed;
		// this call then throws NullPointerException.
		currentMenu.setPresentationType(presentationType);
	}

	public void setCurrentSGGestureDetector(GestureDetector detector) {
		currentGestureDetector = detector;
	}

	/**
	 * The menu is closed: it leaves the layout, takes its default presentation again and the
	 * content is back in place.
	 */
	public void onMenuClosed() {
		if (currentMenu != null) {
			root.removeView(currentMenu);
			// Undoes the type that open or setCurrentlyUsedPresentationType put on the layout.
			currentMenu.setPresentationType(defaultPresentationTypes.get(currentMenu));
		}
		contentLayout.scrollTo(0, 0);
		menuOpen = false;
		animating = false;
		currentMenu = null;
	}

	/**
	 * Opens the menu of the identifier with the presentation type: the menu is set up now, and
	 * dragged open across its width once it is laid out.
	 */
	public void open(String identifier, String presentationType) {
		final SgFrameLayout menuLayout = menuLayouts.get(identifier.toLowerCase());
		// Does nothing for an unknown identifier or while any menu, even this one, is current.
		if (menuLayout == null || currentMenu != null) {
			return;
		}
		menuLayout.setPresentationType(presentationType);
		startSlide(menuLayout);
		final float edgeX = edgeX(menuLayout);
		// A one-pixel drag that isn't finished starts the slide before the width is known.
		slide(edgeX, edgeX + direction(menuLayout), false);
		animating = true;
		menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Waits until the layout has a width and is visible; until then the listener stays
				// registered and animating stays true.
				if (menuLayout.getWidth() > 0 && menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					animating = false;
					// Example: a left menu 300 px wide with content left 0 drags 0 to 300; a right
					// one with content right 1080 drags 1079 to 779.
					slide(edgeX, edgeX + direction(menuLayout) * menuLayout.getWidth(), true);
				}
			}
		});
		menuLayout.requestLayout();
	}

	/**
	 * Closes the open menu by dragging it back across its width.
	 */
	public void close() {
		if (currentMenu != null && currentListener != null) {
			float edgeX = edgeX(currentMenu) + direction(currentMenu) * currentMenu.getWidth();
			// Example: a left menu 300 px wide starts at 300 and drags back to 0.
			slide(edgeX, edgeX - direction(currentMenu) * currentMenu.getWidth(), true);
		}
	}

	/** +1 where opening drags to the right, -1 where it drags to the left. */
	private static int direction(SgFrameLayout menuLayout) {
		// presentationType must be non-null here, unlike in getSwipeDirection; the test is
		// case-sensitive.
		return menuLayout.getPresentationType().endsWith("Left") ? 1 : -1;
	}

	private float edgeX(SgFrameLayout menuLayout) {
		// getRight is one past the last pixel, so right - 1 is the last column inside the content.
		return direction(menuLayout) > 0 ? contentLayout.getLeft() : contentLayout.getRight() - 1;
	}

	private void startSlide(SgFrameLayout menuLayout) {
		currentMenu = menuLayout;
		// Each slide gets a fresh listener and detector, so no state carries over from the
		// previous menu.
		currentListener = new SlideMenuGestureListener(menuLayout, contentLayout, menuLayout.getSwipeDirection(), this);
		setCurrentSGGestureDetector(new GestureDetector(activity, currentListener));
	}

	/** A drag from x1 to x2 in a quarter of a second through the gesture listener, ended when finished is set. */
	private void slide(float x1, float x2, boolean finished) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, 0, 0);
		// Both events share the down time and the move lies 250 ms later, hence velocity is
		// distance times 4: 300 px gives 1200 px/s.
		MotionEvent move = MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_MOVE, x2, 0, 0);
		SimpleGestureListener listener = currentListener;
		listener.onSlide(down, move, true);
		if (finished) {
			listener.onSlideEnd(down, move, Math.abs(x2 - x1) * 4);
		}
		// The listener must not keep these events, since they are recycled here.
		down.recycle();
		move.recycle();
	}

	/**
	 * A touch on the activity: a drag that starts at an edge with a menu, or on an open menu, moves
	 * that menu; lifting the finger lets the menu snap open or closed.
	 *
	 * @return whether the touch belongs to a drag of a menu, whose further touches must come here
	 */
	private boolean onTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new drag starts only from a side that has a menu; otherwise the touch is left to
			// the children.
			if (currentMenu == null) {
				SgFrameLayout menuLayout = menuAt(event.getX());
				if (menuLayout == null) {
					return false;
				}
				startSlide(menuLayout);
			} else if (currentGestureDetector == null) {
				startSlide(currentMenu);
			}
			// obtain copies the event, since the system reuses the original after dispatch.
			downEvent = MotionEvent.obtain(event);
		}
		if (currentGestureDetector == null || downEvent == null) {
			return false;
		}
		currentGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			long time = event.getEventTime() - downEvent.getEventTime();
			// Example: 150 px in 100 ms gives 1500 px/s; a zero interval gives 0, and the sign is
			// dropped.
			float velocityX = time > 0 ? Math.abs(event.getX() - downEvent.getX()) * 1000f / time : 0;
			currentListener.onSlideEnd(downEvent, event, velocityX);
			downEvent.recycle();
			downEvent = null;
			// A menu not marked open once the drag ends is removed at once.
			if (!menuOpen) {
				onMenuClosed();
			}
		}
		return true;
	}

	/** The menu presented from the side of the screen where x lies. */
	private SgFrameLayout menuAt(float x) {
		// Example: in a root 1080 px wide, x 500 is left of 540 and picks a menu presented from
		// the left.
		boolean left = x < root.getWidth() / 2f;
		// With two menus on one side, HashMap order decides which is picked.
		for (SgFrameLayout menuLayout : menuLayouts.values()) {
			if ((direction(menuLayout) > 0) == left) {
				return menuLayout;
			}
		}
		return null;
	}
}
