/*
 * Checks tab navigation and the screen furniture of the smartphone activity. Each test starts the
 * app, sends command batches into the current page's web view and asserts on the top page's
 * source, its tab's stack depth, bar and container visibility, or web view history. page(activity)
 * is read again after every send because commands change which fragment is on top, and src and
 * stackSize read its command source and navigation stack size.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telbero.android.Run;
import com.telbero.android.lib.controller.exception.MissingFrameLayoutException;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenPage_1_1;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  private static String src(SGActivitySmartphone activity) {
    return page(activity).getCommand().getSource();
  }

  private static int stackSize(SGActivitySmartphone activity) {
    return page(activity).getNavigationStack().size();
  }

  @Test
  public void aScreenWithoutItsContainersFails() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // With a required container gone, the pause-resume cycle is expected to throw
    // MissingFrameLayoutException. Reaching fail() means the missing container went unnoticed.
    activity.menuBarLayout = null;
    try {
      Run.controller.pause().resume();
      fail();
    } catch (MissingFrameLayoutException expected) {
    }
  }

  @Test
  public void openPagePushesOnItsTabInBothVersions() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    assertEquals("sgapi:second", src(activity));
    // openPage pushes onto the current tab, so the stack holds the start page plus sgapi:second: 1
    // + 1 = 2.
    assertEquals(2, stackSize(activity));
    send(page(activity).getWebView(), "1.1", c("openPage", "src", "sgapi:offer"));
    // Sent as version 1.1, the same command is parsed into SGopenPage_1_1, and its push takes the
    // stack to 3.
    assertTrue(page(activity).getCommand() instanceof SGopenPage_1_1);
    assertEquals(3, stackSize(activity));
  }

  @Test
  public void replacePageAndPopTabChangeTheTopOfTheStack() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("replacePage", "src", "sgapi:second"));
    assertEquals("sgapi:second", src(activity));
    // replacePage swaps the top page in place, so the stack stays at 1, now with sgapi:second.
    assertEquals(1, stackSize(activity));
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:offer"));
    send(page(activity).getWebView(), "1.0", c("popTab"));
    // openPage offer makes the stack 2, and popTab removes offer again, leaving the replaced
    // sgapi:second alone.
    assertEquals("sgapi:second", src(activity));
    assertEquals(1, stackSize(activity));
  }

  @Test
  public void oneBatchEndsOnTheSamePageAsItsCommandsOneByOne() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"), c("popTab"));
    // A push and a pop in one batch cancel out, ending on the start page at depth 1, as if the two
    // commands were sent one by one.
    assertEquals("sgapi:index", src(activity));
    assertEquals(1, stackSize(activity));
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:offer", "targetTab", "t2"),
        c("showTab", "targetTab", "t2"), c("showTab", "targetTab", "main"));
    // The page goes onto tab t2 and t2 is shown, but the last showTab returns to main, whose start
    // page is on top again.
    assertEquals("sgapi:index", src(activity));
    assertEquals("main", page(activity).getNavigationStackName());
  }

  @Test
  public void popTabToRootAndFlushTabKeepOnePage() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:offer"));
    send(page(activity).getWebView(), "1.0", c("popTabToRoot", "targetTab", "main"));
    // popTabToRoot drops both pushed pages (3 - 2 = 1), leaving sgapi:index.
    assertEquals("sgapi:index", src(activity));
    assertEquals(1, stackSize(activity));
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    send(page(activity).getWebView(), "1.0", c("flushTab", "targetTab", "main"));
    // flushTab keeps only the top page, not the root. From a stack of 2 it leaves sgapi:second as
    // the single page.
    assertEquals("sgapi:second", src(activity));
    assertEquals(1, stackSize(activity));
  }

  @Test
  public void showTabSwitchesTabsTellsThePagesAndBackReturns() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGBaseFragment start = page(activity);
    // The start page is marked loaded and registered for tabDidChange. The later showTab is
    // therefore expected to run SGEvent.__call in it with the new tab's name.
    Run.pageFinished(start.getWebView());
    send(start.getWebView(), "1.0", c("registerEvents", "events", "[\"tabDidChange\"]"));
    send(start.getWebView(), "1.0", c("openPage", "src", "sgapi:offer", "targetTab", "offers"));
    // Opening a page on another tab does not switch to that tab; the start page stays current
    // until showTab.
    assertSame(start, page(activity));
    send(start.getWebView(), "1.0", c("showTab", "targetTab", "offers"));
    assertEquals("sgapi:offer", src(activity));
    assertEquals("offers", page(activity).getNavigationStackName());
    assertTrue(Run.js(start.getWebView()).contains("SGEvent.__call(\"tabDidChange\",[\"offers\"])"));
    activity.onBackPressed();
    Run.until(() -> true);
    assertSame(start, page(activity));
    // The 1.1 form of showTab accepts a transition argument and still switches to offers.
    send(start.getWebView(), "1.1", c("showTab", "targetTab", "offers", "transition", "push"));
    assertEquals("offers", page(activity).getNavigationStackName());
    activity.storeIntPreference("show_server_config_dialog", 1); // the debug dialog holds the app start back
    // This activity is set up after the preference is stored, so its app start is held back and
    // showTab reaches it with no page opened yet.
    SGActivitySmartphone before = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    Run.serverSends(before, c("showTab", "targetTab", "offers")); // before any page
    assertTrue(page(before) != null); // the tab, empty as yet
  }

  @Test
  public void closeViewGoesBackAndTheLastPageFinishes() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    // closeView on a pushed page pops it and the activity stays open. On the last page of the
    // stack it finishes the activity.
    send(page(activity).getWebView(), "1.0", c("closeView"));
    assertEquals("sgapi:index", src(activity));
    assertFalse(activity.isFinishing());
    send(page(activity).getWebView(), "1.0", c("closeView"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backKeyGoesBackInThePageBeforeTheStack() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    // With history entries in the top page's web view, back is expected to go back once inside
    // that web view and leave the navigation stack at 2.
    for (String link : new String[] {"index.html", "second.html", "offer.html"}) {
      shadowOf(page(activity).getWebView()).pushEntryToHistory("http://127.0.0.1:8765/" + link);
    }
    activity.onBackPressed();
    assertEquals(1, shadowOf(page(activity).getWebView()).getGoBackInvocations());
    assertEquals(2, stackSize(activity));
    // Once the history is cleared, the next back falls through to the navigation stack and pops
    // sgapi:second.
    page(activity).getWebView().clearHistory();
    activity.onBackPressed();
    Run.until(() -> true);
    assertEquals(1, stackSize(activity));
    // The start page's web view gets its own history. Its goBack count is 1 because it is a
    // different web view from the one used above.
    shadowOf(page(activity).getWebView()).pushEntryToHistory("http://127.0.0.1:8765/index.html");
    shadowOf(page(activity).getWebView()).pushEntryToHistory("http://127.0.0.1:8765/second.html");
    activity.onBackPressed();
    assertEquals(1, shadowOf(page(activity).getWebView()).getGoBackInvocations());
  }

  @Test
  public void navigationBarIsSetShownHiddenAndUpdated() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // The bar is child 0 of the navigation bar container after the app start, and every visibility
    // check reads that same instance.
    View bar = activity.navigationBarLayout.getChildAt(0);
    assertEquals(View.VISIBLE, bar.getVisibility());
    send(page(activity).getWebView(), "1.0", c("hideNavigationBar", "targetTab", "main"));
    assertEquals(View.GONE, bar.getVisibility());
    send(page(activity).getWebView(), "1.0", c("showNavigationBar", "targetTab", "main", "animationType", "fade"));
    assertEquals(View.VISIBLE, bar.getVisibility());
    // navigationBarParams arrives as a JSON string, and its color is expected in the top page's
    // params.
    send(page(activity).getWebView(), "1.0", c("setNavigationBarParams", "title", "Offers", "navigationBarParams", "{\"color\":\"red\"}"));
    assertEquals("red", page(activity).getParams().getString("color"));
    send(page(activity).getWebView(), "1.0", c("setNavigationBar", "src", "sgapi:menubar", "targetTab", "main"));
    // setNavigationBar replaces the bar view rather than adding one: the child is new and there is
    // still only one.
    assertNotSame(bar, activity.navigationBarLayout.getChildAt(0));
    assertEquals(1, activity.navigationBarLayout.getChildCount());
  }

  @Test
  public void menuBarIsSetShownAndHidden() throws Exception {
    SGActivitySmartphone activity = Run.start();
    View bar = activity.menuBarLayout.getChildAt(0);
    assertEquals(View.VISIBLE, bar.getVisibility());
    send(page(activity).getWebView(), "1.0", c("hideMenuBar"));
    assertEquals(View.GONE, bar.getVisibility());
    send(page(activity).getWebView(), "1.0", c("showMenuBar", "animationType", "slide"));
    assertEquals(View.VISIBLE, bar.getVisibility());
    send(page(activity).getWebView(), "1.0", c("setMenuBar", "src", "sgapi:menubar"));
    assertNotSame(bar, activity.menuBarLayout.getChildAt(0));
    assertEquals(1, activity.menuBarLayout.getChildCount());
  }

  @Test
  public void splashScreenIsSetShownAndHidden() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Before setSplashScreen the container has no parent. Setting and showing it attaches the
    // container and makes it visible.
    assertEquals(null, activity.splashScreenContainer.getParent());
    send(page(activity).getWebView(), "1.0", c("setSplashScreen", "src", "sgapi:splash"), c("showSplashScreen"));
    assertEquals(View.VISIBLE, activity.splashScreenContainer.getVisibility());
    assertTrue(activity.splashScreenContainer.getParent() != null);
    // the 64 px splash image is scaled up to the screen's height
    ImageView image = Run.find(activity.splashScreenContainer, ImageView.class).get(0);
    assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 64);
    send(page(activity).getWebView(), "1.0", c("hideSplashScreen"));
    // Hiding detaches the container again; this is waited for rather than checked at once.
    Run.until(() -> activity.splashScreenContainer.getParent() == null);
  }

  @Test
  public void trimmingMemoryReleasesThePagesBelowTheTop() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGBaseFragment start = page(activity);
    // Four pushes on top of the start page make a stack of five, which puts the start page four
    // levels below the top.
    for (int i = 0; i < 4; i++) {
      send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    }
    // A critical trim is expected to unload the web views below the top by loading about:blank
    // into them, while the top page keeps its content.
    activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
    Run.until(() -> true);
    assertEquals("about:blank", shadowOf(start.getWebView()).getLastLoadedUrl());
    assertFalse("about:blank".equals(shadowOf(page(activity).getWebView()).getLastLoadedUrl()));
  }
}
