/*
 * Drives the smartphone activity end to end against the test server. It checks three things: the
 * app-start batch the app posts, how a failed HTTP answer is shown and reported, and how commands
 * wait while the scanner activity is on top. Each test starts through Run, sends command batches
 * into a page's web view, and reads the outcome from the page, the view tree or what the server
 * recorded.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telbero.android.Run;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGLayerView;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoundTripTest {

  @Test
  public void theAppStartCarriesTheAppAndTheDevice() throws Exception {
    // Indexing from the count taken before the start keeps batches already in the list from being
    // read as this start's batch.
    int before = Run.server().batches().size();
    Run.start();
    JsonObject batch = Run.server().batches().get(before);
    // The app start is expected as the first command of the batch, with the key, app identifiers
    // and device data in its p object.
    JsonObject p = batch.getAsJsonArray("cmds").get(0).getAsJsonObject().getAsJsonObject("p");
    assertEquals("testTesttest", p.get("apiKey").getAsString());
    assertEquals("com.telbero.android.app10876", p.get("appIdentifier").getAsString());
    assertEquals("1.0", p.get("appVersion").getAsString());
    assertEquals("android", p.getAsJsonObject("device").getAsJsonObject("os").get("platform").getAsString());
    assertTrue(p.getAsJsonObject("device").getAsJsonObject("screen").get("width").getAsInt() > 0);
    assertTrue(batch.get("vars").isJsonObject());
  }

  @Test
  public void anAnswerOtherThan200ShowsTheErrorAndReportsIt() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // From here on every batch goes to a path other than the API path. The alert's second text
    // view is then expected to begin with a 404 status.
    SGActivityAbstract.setApiUrl("http://127.0.0.1:8765/nowhere");
    int before = Run.server().received().size();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second"));
    Run.until(() -> !Run.find(activity.getWindow().getDecorView(), SGLayerView.class).isEmpty());
    SGLayerView alert = Run.find(activity.getWindow().getDecorView(), SGLayerView.class).get(0);
    assertTrue(Run.find(alert, TextView.class).get(1).getText().toString().startsWith("HTTP-Statuscode: 404"));
    // The report is waited for rather than read at once. It is then expected as the first entry
    // after the earlier count, with c set to error.
    Run.until(() -> Run.server().received().size() > before);
    assertEquals("error", Run.server().received().get(before).get("c").getAsString());
  }

  @Test
  public void whileTheScannerIsOpenOnlyItsCommandsRunAndTheRestWait() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openScanner", "src", "sgapi:offer"));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    ActivityController<SGScannerActivity> scanner = Robolectric.buildActivity(SGScannerActivity.class, intent).setup();
    SGWebView overlay = Run.find(scanner.get().getWindow().getDecorView(), SGWebView.class).get(0);
    // Both commands come from the scanner's overlay in one batch. Only closeScanner acts at once,
    // so the scanner finishes while the main tab still shows sgapi:index.
    send(overlay, "1.0", c("openPage", "src", "sgapi:second", "targetTab", "main"), c("closeScanner"));
    assertTrue(scanner.get().isFinishing());
    assertEquals("sgapi:index", page(activity).getCommand().getSource());
    // The held openPage only takes effect after the scanner is torn down and the main activity
    // resumes, which the last wait checks.
    scanner.pause().stop().destroy();
    Run.controller.resume();
    Run.until(() -> "sgapi:second".equals(page(activity).getCommand().getSource()));
  }
}
