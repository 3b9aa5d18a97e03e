/*
 * Checks the side menu of the smartphone activity, opened and closed by command, by the back key
 * and by a finger drag from the left edge. menuPage finds the menu's web view inside its
 * container. drag feeds the decor view a down event, ten evenly spaced moves and an up event.
 * contentScroll reads the horizontal scroll of the layout two levels above the main content, which
 * shifts when the menu slides in from behind.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telbero.android.Run;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.SGBackgroundMenu;
import com.telbero.android.lib.view.custom.container.SGBackgroundMenuContainer;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

  private static SGWebView menuPage(SGActivitySmartphone activity) {
    SGBackgroundMenuContainer container = Run.find(activity.getWindow().getDecorView(), SGBackgroundMenuContainer.class).get(0);
    return Run.find(container, SGWebView.class).get(0);
  }

  /** A finger drags across the screen from x1 to x2 in steps and lifts. */
  private static void drag(SGActivitySmartphone activity, float x1, float x2) throws Exception {
    View screen = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    // All events share the down time and y = 300, and moves are 30 ms apart. From x1 = 5 to x2 =
    // 500, the fourth move lands at 5 + 495 * 4 / 10 = 203.
    screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, 300, 0));
    for (int i = 1; i <= 10; i++) {
      screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, 300, 0));
      Run.until(() -> true);
    }
    screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x2, 300, 0));
    Run.until(() -> true);
  }

  @Test
  public void setShowAndHideBackgroundMenuLoadOpenAndCloseItAndBackClosesIt() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGBackgroundMenu menu = activity.getBackgroundMenu();
    send(page(activity).getWebView(), "1.0", c("showBackgroundMenu", "targetMenu", "primary", "presentationType", "foregroundLeft"));
    // The menu page's HTML arrives through loadDataWithBaseURL after the menu opens, so it is
    // waited for separately.
    Run.until(menu::isMenuOpen);
    assertTrue(menuPage(activity).isShown());
    Run.until(() -> shadowOf(menuPage(activity)).getLastLoadDataWithBaseURL() != null);
    assertTrue(shadowOf(menuPage(activity)).getLastLoadDataWithBaseURL().data.contains("<title>Menu</title>"));
    send(page(activity).getWebView(), "1.0", c("hideBackgroundMenu"));
    assertFalse(menu.isMenuOpen());
    // Hiding the menu also takes its container out of the view tree, not just off the screen.
    assertTrue(Run.find(activity.getWindow().getDecorView(), SGBackgroundMenuContainer.class).isEmpty());
    send(page(activity).getWebView(), "1.0", c("showBackgroundMenu", "targetMenu", "primary", "presentationType", "backgroundLeft"));
    Run.until(menu::isMenuOpen);
    int menuWidth = Run.find(activity.getWindow().getDecorView(), SGBackgroundMenuContainer.class).get(0).getWidth();
    assertTrue(menuWidth > 0);
    // For backgroundLeft the content is scrolled by minus the menu's width, which uncovers the
    // menu at the left.
    assertEquals(-menuWidth, contentScroll(activity));
    // Back closes the open menu instead of leaving the page, so sgapi:index stays current.
    activity.onBackPressed();
    assertFalse(menu.isMenuOpen());
    assertEquals("sgapi:index", page(activity).getCommand().getSource());
  }

  private static int contentScroll(SGActivitySmartphone activity) {
    return ((View) activity.mainContentLayout.getParent().getParent()).getScrollX();
  }

  @Test
  public void aSwipePastHalfTheMenuWidthOpensAndClosesIt() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGBackgroundMenu menu = activity.getBackgroundMenu();
    int width = activity.getWindow().getDecorView().getWidth();
    // A drag to 20% of the screen width should leave the menu closed and one to 90% should open
    // it. Dragging back from 90% to x = 5 closes it again.
    drag(activity, 5, width * 0.2f);
    assertFalse(menu.isMenuOpen());
    drag(activity, 5, width * 0.9f);
    assertTrue(menu.isMenuOpen());
    drag(activity, width * 0.9f, 5);
    assertFalse(menu.isMenuOpen());
  }
}
