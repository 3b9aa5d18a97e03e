package com.telbero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import standin.ApiServer;

/** The host's part in the tests: the stand-in server, the launch, the looper and the web engine's callbacks. */
public final class Run {
  private static ApiServer server;
  /** The lifecycle of the activity start() launched. */
  public static ActivityController<SGActivitySmartphone> controller;

  private Run() {
  }

  /** The stand-in API server on the port the apiUrl setting names. */
  public static synchronized ApiServer server() throws Exception {
    if (server == null) {
      server = new ApiServer(8765, new File("stubs/site")).start();
    }
    return server;
  }

  /** Runs the main looper, its clock 50 ms a step, until the condition holds, for 20 seconds at the most. */
  public static void until(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The phone activity after the app start has been answered, the debug dialog switched off. */
  public static SGActivitySmartphone start() throws Exception {
    final int before = server().received().size();
    RuntimeEnvironment.getApplication().getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE).edit()
        .putInt("show_server_config_dialog", 0).commit();
    controller = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
    final SGActivitySmartphone activity = controller.get();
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

  /** The page in the view logs a message to the console, e.g. a command batch "sgCommand:{...}". */
  public static void console(SGWebView view, String message) throws Exception {
    shadowOf(view).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, "", 0, ConsoleMessage.MessageLevel.LOG));
    until(() -> true);
  }

  /** The page in the view sends the commands, each {"c": ..., "p": {...}}, as a batch of the version. */
  public static void send(SGWebView view, String ver, String... commands) throws Exception {
    console(view, "sgCommand:{\"ver\":\"" + ver + "\",\"cmds\":[" + String.join(",", commands) + "]}");
  }

  /** A command: c("openPage", "src", "sgapi:second"); a value in [] or {} is JSON. */
  public static String c(String name, String... params) throws Exception {
    JSONObject p = new JSONObject();
    for (int i = 0; i + 1 < params.length; i += 2) {
      String value = params[i + 1];
      p.put(params[i], value.startsWith("[") ? new JSONArray(value) : value.startsWith("{") ? new JSONObject(value) : value);
    }
    return new JSONObject().put("c", name).put("p", p).toString();
  }

  /** The scripts the view ran in its page, e.g. the events it delivered. */
  public static String js(SGWebView view) {
    return String.join("\n", ((ScriptLog) Shadow.extract(view)).scripts);
  }
}
