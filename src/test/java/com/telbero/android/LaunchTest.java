/*
 * Launch tests. SGStartupPage must start the phone or the tablet activity according to screen size
 * and then finish. The debug dialog's OK must store its settings and send appStart to the API
 * server, and its Back must close the activity.
 */
package com.telbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;
import com.telbero.android.view.SGStartupPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Before
  public void fresh() throws Exception {
    // Resets the singletons before each test, because the dialog tests build their activities
    // directly instead of through Run.start.
    Run.fresh();
  }

  private static Intent launch() {
    // setup runs create through resume, so by then the launcher is expected to have started the
    // next activity and begun finishing.
    SGStartupPage startup = Robolectric.buildActivity(SGStartupPage.class).setup().get();
    assertTrue(startup.isFinishing());
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void theLauncherStartsThePhoneScreenAndFinishes() {
    assertEquals(SGActivitySmartphone.class.getName(), launch().getComponent().getClassName());
  }

  @Test
  @Config(qualifiers = "large")
  public void onALargeScreenItStartsTheTabletScreen() {
    assertEquals(SGActivityTablet.class.getName(), launch().getComponent().getClassName());
  }

  @Test
  public void theDebugDialogStoresItsSettingsAndProceedsToTheAppStart() throws Exception {
    // Counts the commands received so far, so the first one sent after OK can be picked out by its
    // index.
    int before = Run.server().received().size();
    SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    // Unchecking the show-again box makes OK store 0, which the last assert reads back with a
    // default of 1.
    Run.tap(activity, "Show this dialog at the next start");
    Run.tap(activity, "OK");
    Run.until(() -> Run.page(activity) != null);
    assertEquals("appStart", Run.server().received().get(before).get("c").getAsString());
    assertEquals(0, activity.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE).getInt("show_server_config_dialog", 1));
  }

  @Test
  public void theDebugDialogGoesBack() throws Exception {
    SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    Run.tap(activity, "Back");
    assertTrue(activity.isFinishing());
  }
}
