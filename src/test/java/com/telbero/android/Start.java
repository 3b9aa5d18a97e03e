/*
 * Walks through the whole app start and prints what each part of the screen shows; it also runs as
 * a JUnit test. It launches SGStartupPage, builds the activity that launch started, presses OK on
 * the debug dialog if it is there, and then fires page-finished for every SGWebView that has
 * content. Unlike Run.start it neither calls fresh nor changes preferences, so it sees whatever
 * state is already there.
 */
package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGStartupPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do: the host (Robolectric) launches SGStartupPage with the stand-in API
 * server running, plays the web engine's page-finished callbacks and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  public static void main(String[] args) {
    // Exits with 0 when the test passed and 1 otherwise, so a script can check the result.
    System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    Run.server();
    Robolectric.buildActivity(SGStartupPage.class).setup();
    // Throws NullPointerException below if the launcher started nothing.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    System.out.println("launcher started: " + next.getComponent().getShortClassName());
    final SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class, next).setup().get();
    // Looked up by its tag; when the activity did not show the dialog, no button is pressed.
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
    if (dialog != null) {
      System.out.println("debug dialog shown; the user presses OK");
      ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    Run.until(() -> Run.page(activity) != null);
    for (SGWebView view : webViews(activity.getWindow().getDecorView())) {
      // A view counts as ready once either loadDataWithBaseURL or loadUrl has run on it; the list
      // is taken once, so views added later get no page-finished call.
      Run.until(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null || shadowOf(view).getLastLoadedUrl() != null);
      Run.pageFinished(view);
    }
    // Drains the looper after the last page-finished call, before the screen is read.
    Run.until(() -> true);
    SGBaseFragment page = Run.page(activity);
    System.out.println("showing: " + activity.getClass().getSimpleName());
    System.out.println("main content: " + page.getCommand().getSource() + " on tab '" + page.getNavigationStackName() + "': "
        + title(page.getWebView()));
    System.out.println("navigation bar: " + bar(activity, R.id.flNavigationBarSmartphone));
    System.out.println("menu bar: " + bar(activity, R.id.flMenuBarSmartphone));
    System.out.println("side menu: " + (activity.getBackgroundMenu() != null ? "set, closed" : "none"));
    System.out.println("splash screen: " + (activity.findViewById(R.id.sgSplashScreenContainerSmartphone) == null ? "gone" : "showing"));
  }

  private static List<SGWebView> webViews(View view) {
    List<SGWebView> found = new ArrayList<SGWebView>();
    if (view instanceof SGWebView) {
      found.add((SGWebView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
      }
    }
    return found;
  }

  private static String title(SGWebView view) {
    String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
    // Takes the text between the first <title> and </title>, where 7 is the length of <title>;
    // this throws if either tag is missing.
    return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
  }

  private static String bar(Activity activity, int id) {
    ViewGroup layout = (ViewGroup) activity.findViewById(id);
    // An empty bar container reports none; otherwise its first child is the bar, and the title
    // comes from the first SGWebView inside it.
    if (layout.getChildCount() == 0) {
      return "none";
    }
    View bar = layout.getChildAt(0);
    List<SGWebView> views = webViews(bar);
    // Anything other than VISIBLE prints hidden, so both INVISIBLE and GONE do.
    return (bar.getVisibility() == View.VISIBLE ? "shown, " : "hidden, ") + (views.isEmpty() ? "" : title(views.get(0)));
  }
}
