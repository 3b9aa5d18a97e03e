/*
 * Robolectric tests for layers stacked over the smartphone activity: alerts queued one at a time,
 * the commands run by their buttons and timeouts, and a notification page waiting behind an alert.
 * Layers are found as the SGLayerView instances in the window's view tree, and the alert helper
 * puts the title in front of the other showAlert parameters.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telbero.android.Run;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGLayerView;
import com.telbero.android.view.SGActivitySmartphone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {

  private static List<SGLayerView> layers(SGActivitySmartphone activity) {
    return Run.find(activity.getWindow().getDecorView(), SGLayerView.class);
  }

  /**
   * Prepends the title pair; for example, alert("Soon", "timeout", "1") passes title, Soon,
   * timeout, 1, an array of length 4.
   */
  private static String alert(String title, String... extra) throws Exception {
    String[] params = new String[extra.length + 2];
    params[0] = "title";
    params[1] = title;
    System.arraycopy(extra, 0, params, 2, extra.length);
    return c("showAlert", params);
  }

  @Test
  public void alertsShowOneAtATimeAndTheirButtonsRunTheirCommands() throws Exception {
    SGActivitySmartphone activity = Run.start();
    String open = "{\"ver\":\"1.0\",\"cmds\":[" + c("openPage", "src", "sgapi:second", "targetTab", "main") + "]}";
    // Two alerts in one batch; only the first is shown, and the second waits for it.
    send(page(activity).getWebView(), "1.0", alert("First", "message", "Open?", "buttons", "[{\"title\":\"Open\",\"sgcmd\":" + open + "},{\"title\":\"Stay\"}]"),
        alert("Second", "cancelButton", "{\"title\":\"Close\"}"));
    assertEquals(1, layers(activity).size());
    // Back does not take the page away while an alert is up: the source stays sgapi:index.
    activity.onBackPressed();
    assertEquals("sgapi:index", page(activity).getCommand().getSource());
    Run.tap(activity, "Open");
    Run.until(() -> "sgapi:second".equals(page(activity).getCommand().getSource()));
    // After "Open" runs its sgcmd, the queued second alert takes the layer, which is seen through
    // its "Close" button.
    Run.until(() -> Run.find(layers(activity).get(0), android.widget.Button.class).get(0).getText().toString().equals("Close"));
    Run.tap(activity, "Close");
    Run.until(() -> layers(activity).isEmpty());
  }

  @Test
  public void anAlertRunsItsTimeoutCommandsWhenItTimesOut() throws Exception {
    SGActivitySmartphone activity = Run.start();
    String open = "{\"ver\":\"1.0\",\"cmds\":[" + c("openPage", "src", "sgapi:offer", "targetTab", "main") + "]}";
    // The alert has no buttons; after the 1-second timeout its timeoutCmd opens the offer page and
    // the layer goes away.
    send(page(activity).getWebView(), "1.0", alert("Soon", "timeout", "1", "timeoutCmd", open));
    Run.until(() -> "sgapi:offer".equals(page(activity).getCommand().getSource()) && layers(activity).isEmpty());
  }

  @Test
  public void aNotificationShowsItsPageOnceLoadedAfterTheAlertBeforeIt() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", alert("Wait", "cancelButton", "{\"title\":\"Close\"}"),
        c("presentNotification", "src", "sgapi:offer", "presentationType", "pushTop"));
    // The pushTop notification waits behind the alert, so only one layer exists at first.
    assertEquals(1, layers(activity).size());
    Run.tap(activity, "Close");
    // Once the alert is closed, the single remaining layer must hold a web view.
    Run.until(() -> layers(activity).size() == 1 && !Run.find(layers(activity).get(0), SGWebView.class).isEmpty());
    SGLayerView notification = layers(activity).get(0);
    SGWebView view = Run.find(notification, SGWebView.class).get(0);
    Run.until(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
    assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<title>Offer</title>"));
    Run.pageFinished(view);
    send(view, "1.0", c("onload"));
    // After onload the notification layer is visible.
    assertEquals(View.VISIBLE, notification.getVisibility());
  }
}
