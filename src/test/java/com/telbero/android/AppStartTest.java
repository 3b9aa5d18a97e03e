/*
 * Checks that a normal start with the debug dialog off shows sgapi:index as the main content, on
 * the navigation stack named main.
 */
package com.telbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void appStartOpensTheStartPageOnItsTab() throws Exception {
    // Run.start returns only after the page's WebView has been loaded with data.
    SGActivitySmartphone activity = Run.start();
    SGBaseFragment page = Run.page(activity);
    assertEquals("sgapi:index", page.getCommand().getSource());
    assertEquals("main", page.getNavigationStackName());
  }
}
