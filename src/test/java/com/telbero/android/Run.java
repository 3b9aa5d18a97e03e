package com.telbero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** The host's part in the tests: the stand-in server, the launch, the looper and the web engine's callbacks. */
public final class Run {
  private static ApiServer server;

  private Run() {
  }

  /** The stand-in API server on the port the apiUrl setting names. */
  public static synchronized ApiServer server() throws Exception {
    if (server == null) {
      server = new ApiServer(8765, new File("stubs/site")).start();
    }
    return server;
  }

  /** Runs the main looper until the condition holds, for 20 seconds at the most. */
  public static void until(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The phone activity after the app start has been answered, the debug dialog switched off. */
  public static SGActivitySmartphone start() throws Exception {
    final int before = server().received().size();
    RuntimeEnvironment.getApplication().getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE).edit()
        .putInt("show_server_config_dialog", 0).commit();
    final SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    until(() -> page(activity) != null && server().received().size() > before);
    return activity;
  }

  /** The page in the main content. */
  public static SGBaseFragment page(SGActivitySmartphone activity) {
    return (SGBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainContentSmartphone);
  }

  /** The web engine has finished the view's page. */
  public static void pageFinished(SGWebView view) {
    shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
  }

  /** The page sends a command batch. */
  public static void pageSends(SGWebView view, String batch) {
    shadowOf(view).getWebChromeClient().onConsoleMessage(new android.webkit.ConsoleMessage("sgCommand:" + batch, "", 0,
        android.webkit.ConsoleMessage.MessageLevel.LOG));
  }
}
