/*
 * Robolectric tests for failure reports and the keyboard in the smartphone activity: a page whose
 * files cannot be loaded until the user confirms a retry, a crash report sent to the configured
 * URL, and the keyboard shown and hidden on command.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.received;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.telbero.android.Run;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

  @Test
  public void aFileThatCannotBeLoadedIsRetriedThenAskedForAndSentAgainOnOk() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // The offline page's files cannot be fetched, so after retries the app asks the user.
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:offline"));
    SGWebView view = page(activity).getWebView();
    // Advances the main looper one second at a time, for at most 60 steps, until an AlertDialog
    // appears; the real 50 ms pause lets work outside the main looper progress between steps.
    for (int second = 0; second < 60 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); second++) {
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
      Thread.sleep(50);
    }
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Nothing has been loaded into the view while the dialog is open.
    assertEquals(null, shadowOf(view).getLastLoadDataWithBaseURL());
    // A second ApiServer on port 8766 serves stubs/site, so pressing OK can succeed; it is stopped
    // in finally even when an assertion fails.
    ApiServer secondHost = new ApiServer(8766, new File("stubs/site")).start();
    try {
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Run.until(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
      assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("content://"));
    } finally {
      secondHost.stop();
    }
  }

  @Test
  public void aCrashIsReportedToTheReportUrl() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Crash reports received so far, so only the new one is read.
    int before = received("crash").size();
    CrashReporter reporter = CrashReporter.getInstance(activity);
    reporter.setReportUrl(activity.getString(com.telbero.android.app10876.R.string.crashReportUrl));
    // The crash is handed to the reporter directly, without throwing it on a thread.
    reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
    Run.until(() -> received("crash").size() > before);
    String report = received("crash").get(before).get("p").getAsString();
    // The report is text that must carry the exception's simple class name and a stack trace.
    assertTrue(report.contains("errorClass=IllegalStateException") && report.contains("stackTrace="));
  }

  @Test
  public void toggleKeyboardShowsAndHidesTheKeyboard() throws Exception {
    SGActivitySmartphone activity = Run.start();
    EditText field = new EditText(activity);
    activity.mainContentLayout.addView(field);
    field.requestFocus();
    shadowOf(activity).setCurrentFocus(field); // the host's window reports the focused field
    // "true" shows the keyboard for the focused field, and "false" hides it again.
    send(page(activity).getWebView(), "1.0", c("toggleKeyboard", "mode", "true"));
    ShadowInputMethodManager keyboard = shadowOf((android.view.inputmethod.InputMethodManager)
        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
    assertTrue(keyboard.isSoftInputVisible());
    send(page(activity).getWebView(), "1.0", c("toggleKeyboard", "mode", "false"));
    assertTrue(!keyboard.isSoftInputVisible());
  }
}
