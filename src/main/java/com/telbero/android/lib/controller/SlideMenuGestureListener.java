/*
 * Drags a slide-out menu open or shut while a finger moves, then settles it fully open or closed
 * when the finger lifts. onSlide gets the start event and each current event, and decides from the
 * menu layout's swipe direction, the edge strip and touchOk whether to follow. On the first
 * accepted drag it attaches the menu through setupPresentation. moveMenu then changes the menu's
 * margin for foreground types, scrolls the content for background types, does both for push-in
 * types, and records lastScrollX. onSlideEnd uses lastScrollX and the swipe's distance and speed
 * to choose the final state, then resets hasScrolled and the background menu's gesture detector.
 */
package com.telbero.android.lib.controller;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.presentation.PresentationType;
import com.telbero.android.lib.presentation.SwipeDirection;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.backgroundmenu.SGBackgroundMenu;
import com.telbero.android.lib.view.custom.backgroundmenu.SgFrameLayout;

public final class SlideMenuGestureListener extends com.telbero.android.lib.controller.Interface.SimpleGestureListener
		implements HtmlPatterns {

	/**
	 * Taps, presses, down and fling events are not handled here: the boolean callbacks return
	 * false and the void ones do nothing, so all the drag logic sits in onSlide and onSlideEnd.
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private final String logTag = this.getClass().getSimpleName();

	/**
	 * Width of the edge strip in which an opening drag must start: 50 converted with
	 * SGActivityAbstract.displayDensity. Because it is static, it is computed once, when the class
	 * is first initialized, so the density must already be set by then.
	 */
	private static final int edgeWidthPx = VersionParser.toPixels(50, SGActivityAbstract.displayDensity);

	/**
	 * Target of the last move, in content-scroll or margin pixels and negative for left menus;
	 * onSlideEnd compares it with half the menu width to choose between opening and closing.
	 */
	private int lastScrollX = 0;

	/**
	 * Content scroll kept for the push-in types: the signed menu width while open, 0 once closed;
	 * onSlideEnd scrolls the content to it.
	 */
	int savedMenuWidth = 0;

	/**
	 * Set by moveMenu and cleared by onSlideEnd; while it is set, onSlide keeps following a drag
	 * that did not start in the edge strip.
	 */
	private boolean hasScrolled = false;

	/**
	 * Minimum fling speed from the platform ViewConfiguration; together with minScrollDistance, it
	 * lets a short quick swipe decide the final state.
	 */
	private int minFlingVelocity;
	/**
	 * Distance a swipe must cover to count at slide end; the constructor replaces the 25 with a
	 * density-converted value.
	 */
	private int minScrollDistance = 25;

	/**
	 * Menu panel whose swipe direction and presentation type steer every decision, and whose
	 * margins move for the foreground and push-in types.
	 */
	SgFrameLayout flMenuLayout;
	/**
	 * Content panel that is scrolled sideways to uncover the menu for the background and push-in
	 * types.
	 */
	SgFrameLayout contentLayout;

	private SGBackgroundMenu backgroundMenu;

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	public SlideMenuGestureListener(final SgFrameLayout menuLayout, final SgFrameLayout contentLayout, final SwipeDirection swipeDirection, final SGBackgroundMenu backgroundMenu) {
		flMenuLayout = menuLayout;
		this.contentLayout = contentLayout;
		this.backgroundMenu = backgroundMenu;
		// The fling threshold comes from the menu layout's context, so it matches the device's
		// touch settings.
		final ViewConfiguration vc = ViewConfiguration.get(menuLayout.getContext());
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		minScrollDistance = VersionParser.toPixels(25, SGActivityAbstract.displayDensity);
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Determines if the menu should follow a dragged slide and moves it.
	 * 
	 * @param e1
	 *            the event where the slide started
	 * @param e2
	 *            the current event
	 * @param touchOk
	 *            passed on to the move of the menu
	 * @return true if the menu was moved
	 */
	public final boolean onSlide(final MotionEvent e1, final MotionEvent e2, final boolean touchOk) {
		// Nothing moves while the background menu is animating or when either event is missing.
		boolean retBool = false;
		if (null == e1 || null == e2 || backgroundMenu.isAnimating()) {
			return retBool;
		}
		// determine which direction
		SwipeDirection currentSlideDirection = SwipeDirection.none;
		currentSlideDirection = flMenuLayout.getSwipeDirection();
		// Positions are cut to whole pixels, and only the horizontal axis is used.
		final int e1X = (int) e1.getX();
		final int e2X = (int) e2.getX();
		switch (currentSlideDirection) {
			// Left menu: a rightward drag opens it, but only if it began in the content's left
			// edge strip while the menu was closed, or if this gesture has already scrolled. Any
			// other drag moves the menu only when the finger goes left and touchOk is set.
			case left:
				if (e2X <= e1X || (!isMarginTouchAllowed(contentLayout, e1X, currentSlideDirection)
					&& !hasScrolled)) {
					if (e2X < e1X && touchOk) {
						moveMenu(e1X, e2X, currentSlideDirection, touchOk);
						retBool = true;
					}
				} else {
					// setupPresentation attaches the menu the first time; on later calls the menu
					// already has a parent, so it does nothing.
					setupPresentation();
					moveMenu(e1X, e2X, currentSlideDirection, touchOk);
					retBool = true;
				}
				break;
			// Mirror of the left case: opening needs a leftward drag from the right edge strip,
			// and a rightward drag needs touchOk.
			case right:
				if (e2X >= e1X || (!isMarginTouchAllowed(contentLayout, e1X, currentSlideDirection) && !hasScrolled)) {
					if (e2X > e1X && touchOk) {
						moveMenu(e1X, e2X, currentSlideDirection, touchOk);
						retBool = true;
					}
				} else {
					setupPresentation();
					moveMenu(e1X, e2X, currentSlideDirection, touchOk);
					retBool = true;
				}
				break;
		}// switch slideDirection ...
		// SwipeDirection.none matches no case, so the result stays false.
		return retBool;
	}

	/**
	 * Checks if the first drag touch event takes place inside the allowed
	 * hysteresis area.
	 * 
	 * @param v
	 *            the View that calls onTouchEvent(MotionEvent)
	 * @param initialTouchX
	 *            the first x-axis point the touch event gets processed so it
	 *            can determine from where the slide gesture started.
	 * @param sgSwipeDirection
	 *            the swipe direction from the tag
	 * @return true if the slide gesture was started in the hysteresis margin
	 *         allowed and false if not
	 */
	private boolean isMarginTouchAllowed(final View v, final int initialTouchX,
			final SwipeDirection sgSwipeDirection) {
		boolean marginTouchAllowed = false;
		final int viewLeftX = v.getLeft();
		final int viewRightX = v.getRight();
		// Example with edgeWidthPx 100 and a view spanning 0 to 1080: a left menu accepts starts
		// at x 0 to 100 and a right menu at 980 to 1080. An open menu rejects both.
		if (sgSwipeDirection == SwipeDirection.left) {
			if (initialTouchX >= viewLeftX
					&& initialTouchX <= viewLeftX + edgeWidthPx
					&& !backgroundMenu.isMenuOpen()) {
				marginTouchAllowed = true;
			}
		} else if (sgSwipeDirection == SwipeDirection.right) {
			if (initialTouchX <= viewRightX
					&& initialTouchX >= (viewRightX - edgeWidthPx) &&
					!backgroundMenu.isMenuOpen()) {
				marginTouchAllowed = true;
			}
		}
		return marginTouchAllowed;
	}

	/**
	 * This method does the 'move' animation while the finger is still moving.
	 * 
	 * @param e1X
	 *            the x position where the slide started
	 * @param currentX
	 *            the current x position
	 * @param currentSlideDirection
	 *            the slide direction of the menu
	 * @param touchOk
	 *            whether the touch was accepted before
	 */
	private void moveMenu(final int e1X, final int currentX,
			final SwipeDirection currentSlideDirection, final boolean touchOk) {

		// For a left menu of width 300, delta is the rightward travel and scrollToX is its
		// negative, so a 100 px drag to the right gives scrollToX -100.
		int delta = 0;
		int menuWidth = 0;
		int scrollToX = 0;

		// For a right menu, delta is the leftward travel, so 100 px to the left gives scrollToX
		// 100.
		if (currentSlideDirection == SwipeDirection.right) {
			delta = e1X - currentX;
			menuWidth = flMenuLayout.getWidth();
			scrollToX = delta;
		} else if (currentSlideDirection == SwipeDirection.left) {
			delta = currentX - e1X;
			menuWidth = flMenuLayout.getWidth() * -1;
			scrollToX = delta * -1;
		}

		// correct scrollToX if too far left or right...
		if (scrollToX > 0 && currentSlideDirection == SwipeDirection.left) {
			scrollToX += menuWidth;
			if (scrollToX > 0) {
				scrollToX = 0;
			}
		}
		// Right menu with the finger moving right: 100 px gives -100 + 300 = 200, and the result
		// never drops below 0.
		if (scrollToX < 0 && currentSlideDirection == SwipeDirection.right) {
			scrollToX += menuWidth;
			if (scrollToX < 0) {
				scrollToX = 0;
			}
		}

		if (currentSlideDirection == SwipeDirection.left) {
			// A foreground left menu is hidden by a negative leftMargin, capped at 0. Without
			// touchOk the drag starts from a hidden menu: width 300 and 100 px to the right give
			// 100 - 300 = -200. With touchOk, 100 px to the left gives -100.
			if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundLeft) {
				final RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) flMenuLayout
						.getLayoutParams();
				if (menuLayoutParams != null) {
					// without touchOk the margin is shifted by the menu width
					if (!touchOk) {
						delta += menuWidth;
					}
					menuLayoutParams.leftMargin = delta > 0 ? 0 : delta;

					if (flMenuLayout != null) {
						flMenuLayout.setLayoutParams(menuLayoutParams);
					}
				} else {
					Log.e(logTag, "mFlMenuLayout/menuLayoutParams are null! " + currentSlideDirection);
				}
			} else if (currentX > e1X || currentX < e1X && touchOk) {
				// the finger moves right, or left with touchOk set
				if (Math.abs(scrollToX) > Math.abs(menuWidth)) {
					// The content never scrolls further than the menu is wide; a negative scroll x
					// moves the content right and uncovers the menu.
					scrollToX = menuWidth;
				}
				// The menu is marked open as soon as the content moves; the check after the
				// branches marks it closed again if scrollToX ends at 0.
				backgroundMenu.setMenuOpen(true);
				backgroundMenu.setMenuOpenFinished(true);
				contentLayout.scrollTo(scrollToX, 0);

				// Push-in also slides the menu along with the content: with the content moved 100
				// px, leftMargin = -300 + 100 = -200.
				if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromLeft) {
					final RelativeLayout.LayoutParams menuLayoutParams =
						(RelativeLayout.LayoutParams) flMenuLayout.getLayoutParams();
					if (menuLayoutParams != null) {
						final int newMarginLeft = menuWidth + (scrollToX * -1);
						menuLayoutParams.leftMargin = newMarginLeft;
						flMenuLayout.requestLayout();
					} else {
						Log.e(logTag, "mFlMenuLayout/menuLayoutParams are null! " + currentSlideDirection);
					}
				}
			}
			// Set for the left direction whichever branch ran, even when nothing moved.
			hasScrolled = true;
		} else if (currentSlideDirection == SwipeDirection.right) {

			// Same margin rule on the right: without touchOk, 100 px to the left on a 300 px menu
			// gives rightMargin 100 - 300 = -200; values above 0 are capped at 0.
			if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundRight) {
				final RelativeLayout.LayoutParams menuLayoutParams =
					(RelativeLayout.LayoutParams) flMenuLayout.getLayoutParams();
				if (menuLayoutParams != null) {
					// without touchOk the margin is derived from the menu width
					if (!touchOk) {
						delta = (menuWidth - delta) * -1;
					}
					menuLayoutParams.rightMargin = delta > 0 ? 0 : delta;
					if (flMenuLayout != null) {
						flMenuLayout.setLayoutParams(menuLayoutParams);
					}
				} else {
					Log.e(logTag, "mFlMenuLayout/menuLayoutParams are null! " + currentSlideDirection);
				}
			} else if (currentX <= e1X || currentX > e1X && touchOk) {
				// A positive scroll moves the content left to show the right menu, by at most the
				// menu width.
				if (scrollToX > menuWidth) {
					scrollToX = menuWidth;
				}
				backgroundMenu.setMenuOpen(true);
				backgroundMenu.setMenuOpenFinished(true);
				contentLayout.scrollTo(scrollToX, 0);

				// The pushed-in menu follows the content: with the content scrolled 100 px,
				// rightMargin = -300 + 100 = -200.
				if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromRight) {
					final RelativeLayout.LayoutParams menuLayoutParams =
						(RelativeLayout.LayoutParams) flMenuLayout.getLayoutParams();
					if (menuLayoutParams != null) {
						final int newMarginRight = menuWidth * -1 + scrollToX;
						menuLayoutParams.rightMargin = newMarginRight;
						flMenuLayout.requestLayout();
					} else {
						Log.e(logTag, "mFlMenuLayout/menuLayoutParams are null! " + currentSlideDirection);
					}
				}
			}
			hasScrolled = true;
		}

		// scrollToX is computed for every type, so a foreground menu whose value ends at 0 is also
		// marked closed here.
		if (scrollToX == 0) {
			backgroundMenu.setMenuOpen(false);
		}
		// Read by onSlideEnd to judge whether more than half the menu is showing.
		lastScrollX = scrollToX;
	}

	/**
	 * Lets other code reset the reference point that onSlideEnd uses.
	 */
	public final void setLastScrollX(final int lastScrollX) {
		this.lastScrollX = lastScrollX;
	}

	private void setupPresentation() {
		// The menu is put into the layout only once, on the first accepted drag; a menu that
		// already has a parent is left as it is.
		if (flMenuLayout.getParent() == null) {
			final String presentationType = flMenuLayout.getPresentationType();
		    try {
				// The type string is matched by name; an unknown name throws
				// IllegalArgumentException, which is caught, so nothing is attached.
				switch (PresentationType.valueOf(presentationType)) {
					case foregroundLeft:
						// Foreground menus take their own width and the full height, are pinned to
						// their side and start invisible. The global-layout listener receives this
						// listener.
						RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						flMenuLayout.setLayoutParams(menuLayoutParams);
						flMenuLayout.setVisibility(View.INVISIBLE);
						flMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
								new LeftHideLayoutListener(this));
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						break;
					case foregroundRight:
						RelativeLayout.LayoutParams menuLayoutParamsRight = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						menuLayoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						flMenuLayout.setLayoutParams(menuLayoutParamsRight);
						flMenuLayout.setVisibility(View.INVISIBLE);
						flMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
								new RightHideLayoutListener(this));
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						break;
					case backgroundLeft:
						// Background menus lie behind the content: the content is hidden while the
						// menu is added, then brought to the front and shown, so it covers the
						// menu until it is scrolled away. With no align rule, RelativeLayout
						// places this menu at the left.
						RelativeLayout.LayoutParams menuLayoutParamsContentOnTop = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						flMenuLayout.setLayoutParams(menuLayoutParamsContentOnTop);
						contentLayout.setVisibility(View.INVISIBLE);
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						contentLayout.bringToFront();
						contentLayout.setVisibility(View.VISIBLE);
						break;
					case backgroundRight:
						RelativeLayout.LayoutParams menuLayoutParamsRightContentOnTop = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						menuLayoutParamsRightContentOnTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						flMenuLayout.setLayoutParams(menuLayoutParamsRightContentOnTop);
						contentLayout.setVisibility(View.INVISIBLE);
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						contentLayout.bringToFront();
						contentLayout.setVisibility(View.VISIBLE);
						break;
					case pushInFromLeft:
						// Push-in menus are set up like foreground ones, except that the layout
						// listener is registered before the view is hidden.
						RelativeLayout.LayoutParams menuLayoutParamsLeft = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						menuLayoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						flMenuLayout.setLayoutParams(menuLayoutParamsLeft);
						flMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
								new LeftSlideLayoutListener(this));
						flMenuLayout.setVisibility(View.INVISIBLE);
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						break;
					case pushInFromRight:
						RelativeLayout.LayoutParams menuLayoutParamsPushInRight = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						menuLayoutParamsPushInRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						flMenuLayout.setLayoutParams(menuLayoutParamsPushInRight);
						flMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
								new RightMarginLayoutListener(this));
						flMenuLayout.setVisibility(View.INVISIBLE);
						backgroundMenu.addMenuLayout(flMenuLayout);
						backgroundMenu.setCurrentlyUsedPresentationType(presentationType);
						break;
				    default:
				    	break;
				}
			} catch (IllegalArgumentException ex) {
				// unknown presentation type
			}
		}
	}

	/**
	 * Finishes a slide by moving the menu fully open or closed.
	 * 
	 * @param e1
	 *            the event where the slide started
	 * @param e2
	 *            the event where the slide ended
	 * @param velocityX
	 *            the horizontal velocity of the slide
	 */
	public final void onSlideEnd(final MotionEvent e1, final MotionEvent e2, final float velocityX) {
		// Runs when the finger lifts and sets the menu directly to its final open or closed
		// position.
		SwipeDirection currentSlideDirection = SwipeDirection.none;
		// determine which direction
		currentSlideDirection = flMenuLayout.getSwipeDirection();

		boolean shouldScroll = false;
		boolean finishMenu = false;

		// Positive for a rightward swipe.
		final float distanceX = e2.getX() - e1.getX();

		// determine width
		int menuWidth;
		// Left menus use a negative width to match the sign of their scroll values, e.g. -300.
		if (currentSlideDirection == SwipeDirection.left) {
			menuWidth = flMenuLayout.getWidth() * -1;
		} else {
			menuWidth = flMenuLayout.getWidth();
		}
		// target of the scroll or margin, starts at the menu width
		int scrollToX = menuWidth;

		// determine how to move the slide menu
		switch (currentSlideDirection) {
			// Left, width 300: the menu closes when lastScrollX is nonzero and at least -150 (less
			// than half showing), or after a leftward swipe of at least minScrollDistance at fling
			// speed. Margin types keep scrollToX at -300 as the hiding margin; background types
			// scroll the content back to 0.
			case left:
				// 50% of menu open?
				if (Math.abs(lastScrollX) != 0 && lastScrollX >= (menuWidth / 2f)
						|| distanceX < 0 && Math.abs(distanceX) >= minScrollDistance && Math.abs(velocityX) >= minFlingVelocity) {
					if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundLeft
							|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromLeft) {
						savedMenuWidth = 0;
					} else {
						scrollToX = 0;
					}
					shouldScroll = true;
					backgroundMenu.setMenuOpen(false);
					finishMenu = true;

				} else if (Math.abs(lastScrollX) != menuWidth
						&& (lastScrollX < (menuWidth / 2f) || lastScrollX < menuWidth)
						|| distanceX >= minScrollDistance && velocityX >= minFlingVelocity) {
					// Otherwise the menu opens, e.g. for lastScrollX -200, past half of -300, or
					// after a fast rightward swipe. Margin types get margin 0 and keep -300 as the
					// content scroll; background types scroll the content to -300.
					if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundLeft
							|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromLeft) {
						savedMenuWidth = menuWidth;
						scrollToX = 0;
					}
					shouldScroll = true;
					backgroundMenu.setMenuOpen(true);
					backgroundMenu.setMenuOpenFinished(true);
				}
				// With lastScrollX 0 and no qualifying swipe, neither branch runs and nothing
				// moves.
				break;
			// Right, width 300: the opening test runs first, so lastScrollX of at least 150 opens
			// the menu even after a rightward swipe. Margin types get rightMargin 0 and a content
			// scroll of 300; background types scroll the content to 300.
			case right:
				// 50% of menu open?
				if (Math.abs(lastScrollX) != 0 && lastScrollX >= (menuWidth / 2f)
						|| distanceX < 0 && Math.abs(distanceX) >= minScrollDistance
						&& Math.abs(velocityX) >= minFlingVelocity) {
					if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundRight
							|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromRight) {
						savedMenuWidth = menuWidth;
						scrollToX = 0;
					}
					shouldScroll = true;
					backgroundMenu.setMenuOpen(true);
					backgroundMenu.setMenuOpenFinished(true);

				} else if (Math.abs(lastScrollX) != menuWidth
						&& (lastScrollX < (menuWidth / 2f) || lastScrollX < menuWidth)
						|| distanceX >= minScrollDistance && velocityX >= minFlingVelocity) {
					// Otherwise, while lastScrollX is below the full 300, or after a fast
					// rightward swipe, the menu closes; background types scroll the content back
					// to 0.
					if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundRight
							|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromRight) {
						// Closing: the margin goes to minus the menu width, e.g. -300, and the
						// saved width is cleared.
						scrollToX = menuWidth * -1;
						savedMenuWidth = 0;
					} else {
						scrollToX = 0;
					}
					shouldScroll = true;
					backgroundMenu.setMenuOpen(false);
					finishMenu = true;
				}
				break;
		}

		// Margin types apply scrollToX as a margin, and push-in types also scroll the content to
		// savedMenuWidth; background types apply scrollToX as the content scroll.
		if (shouldScroll) {
			if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundLeft
					|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromLeft) {
				final RelativeLayout.LayoutParams menuLayoutParams =
					(RelativeLayout.LayoutParams) flMenuLayout.getLayoutParams();
				menuLayoutParams.leftMargin = scrollToX;
				flMenuLayout.setLayoutParams(menuLayoutParams);
				if (finishMenu) {
					// onMenuClosed is called only after the final position has been applied.
					backgroundMenu.onMenuClosed();
				}
				if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromLeft) {
					contentLayout.scrollTo(savedMenuWidth, 0);
				}
			} else if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.foregroundRight
					|| PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromRight) {
				final RelativeLayout.LayoutParams menuLayoutParams =
					(RelativeLayout.LayoutParams) flMenuLayout.getLayoutParams();
				menuLayoutParams.rightMargin = scrollToX;
				flMenuLayout.setLayoutParams(menuLayoutParams);
				if (finishMenu) {
					backgroundMenu.onMenuClosed();
				}
				if (PresentationType.valueOf(flMenuLayout.getPresentationType()) == PresentationType.pushInFromRight) {
					contentLayout.scrollTo(savedMenuWidth, 0);
				}
			} else {
				contentLayout.scrollTo(scrollToX, 0);
				if (finishMenu) {
					backgroundMenu.onMenuClosed();
				}
			}
			// For margin types this stores the margin (0 when open, minus the width when closed),
			// not a content scroll.
			lastScrollX = scrollToX;
		}

		// Ends the gesture: the background menu drops its detector, and the next onSlide again
		// needs a start in the edge strip to open the menu.
		backgroundMenu.setCurrentSGGestureDetector(null);
		hasScrolled = false;
	}

}
