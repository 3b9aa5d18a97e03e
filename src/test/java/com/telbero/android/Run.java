/*
 * Shared helpers for the Robolectric tests. start resets the app's static state, switches the
 * debug dialog off and launches the phone activity, while until drives the main looper as a test
 * waits. tap, pageFinished, console, send, serverSends and answer play user or web engine events
 * and run the looper afterwards. ScriptLog must be the WebView shadow for answer and js to work.
 */
package com.telbero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.Button;

import com.telbero.android.app10876.R;
import com.google.gson.JsonObject;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.volley.functions.SGVolleyRequestQueueController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** The host's part in the tests: the stand-in server, the launch, the looper and the web engine's callbacks. */
public final class Run {
  /**
   * Created on first use and kept for the whole JVM; fresh does not reset it, because this class
   * is not listed in SINGLETONS.
   */
  private static ApiServer server;
  /** The lifecycle of the activity start() launched. */
  public static ActivityController<SGActivitySmartphone> controller;

  private Run() {
  }

  /** The stand-in API server on the port the apiUrl setting names. */
  public static synchronized ApiServer server() throws Exception {
    if (server == null) {
      // Serves files from stubs/site, resolved against the working directory.
      server = new ApiServer(8765, new File("stubs/site")).start();
    }
    return server;
  }

  /** Runs the main looper, its clock 50 ms a step, until the condition holds, for 20 seconds at the most. */
  public static void until(Callable<Boolean> condition) throws Exception {
    // The 20 s limit is wall time, while each loop moves the looper clock on by 50 ms; the 10 ms
    // sleep gives the server and Volley threads real time to answer.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    // A final idle runs the tasks due now, so until(() -> true) just drains the looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * A new process for the app: Robolectric keeps a class's statics from test to test, so the app's
   * singletons, which hold the last test's activity and application, are dropped.
   */
  public static void fresh() throws Exception {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().startsWith("AsyncTask")) {
        thread.interrupt(); // a page task of the last test still waits for callbacks that died with it
      }
    }
    // Each name must load with Class.forName, or the call throws and the classes after it keep
    // their state.
    for (String name : SINGLETONS.split(" ")) {
      for (Field field : Class.forName(name).getDeclaredFields()) {
        int modifiers = field.getModifiers();
        // Only non-final static fields of object type are reset; constants, primitives and String
        // fields keep their values.
        if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
            && field.getType() != String.class) {
          field.setAccessible(true);
          // A Map is emptied rather than nulled, so anything still holding it sees it empty. The
          // queue controller has both queues stopped before its instance is dropped, so that
          // getInstance builds new ones.
          if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
          } else if (field.get(null) instanceof SGVolleyRequestQueueController) {
            ((SGVolleyRequestQueueController) field.get(null)).getFileRequestQueue().stop();
            ((SGVolleyRequestQueueController) field.get(null)).getImageRequestQueue().stop();
            field.set(null, null);
          } else {
            field.set(null, null);
          }
        }
      }
    }
  }

  /**
   * Space-separated class names read by fresh; a class that keeps state in a static field is reset
   * only if it is listed here.
   */
  private static final String SINGLETONS = "com.telbero.android.lib.controller.LocalizationManager"
      + " com.telbero.android.lib.controller.ErrorReporter com.telbero.android.lib.controller.WebViewCache"
      + " com.telbero.android.lib.controller.network.SecureHttpClient com.telbero.android.lib.controller.LayerQueue"
      + " com.telbero.android.lib.controller.PushController com.telbero.android.lib.controller.storage.AppCache"
      + " com.telbero.android.lib.controller.storage.PrefsStore com.telbero.android.lib.controller.ResourceMonitor"
      + " com.telbero.android.lib.controller.WebViewEventRegistry com.telbero.android.lib.controller.StatusHolder"
      + " com.telbero.android.lib.controller.WebViewManager com.telbero.android.lib.controller.LocationController"
      + " com.telbero.android.lib.controller.PageCacheManager com.telbero.android.lib.controller.CrashReporter"
      + " com.telbero.android.lib.controller.RetryController com.telbero.android.lib.controller.AppSessionController"
      + " com.telbero.android.lib.controller.DeviceInfo com.telbero.android.volley.functions.SGDiskBasedCacheController"
      + " payment.google.wallet.client.support.helper.WalletHelper com.telbero.android.volley.functions.SGVolleyRequestQueueController"
      + " com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral";

  /** The phone activity once the start page has loaded, the debug dialog switched off. */
  public static SGActivitySmartphone start() throws Exception {
    fresh();
    server();
    // Written with commit before the activity is built, so the activity already reads 0 and skips
    // the debug dialog.
    RuntimeEnvironment.getApplication().getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE).edit()
        .putInt("show_server_config_dialog", 0).commit();
    controller = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
    final SGActivitySmartphone activity = controller.get();
    // Waits for both the fragment and the loadDataWithBaseURL call on its WebView, not just for
    // the fragment.
    until(() -> page(activity) != null && shadowOf(page(activity).getWebView()).getLastLoadDataWithBaseURL() != null);
    return activity;
  }

  /** The page in the main content. */
  public static SGBaseFragment page(SGActivitySmartphone activity) {
    return (SGBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainContentSmartphone);
  }

  /** The views of the type in the tree under the view. */
  public static <T extends View> List<T> find(View view, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Depth-first, with a view before its children, so the list follows tree order.
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        found.addAll(find(((ViewGroup) view).getChildAt(i), type));
      }
    }
    return found;
  }

  /** The user taps the button with the text on the screen. */
  public static void tap(Activity activity, String text) throws Exception {
    List<Button> buttons = find(activity.getWindow().getDecorView(), Button.class);
    // A dialog's window is not under the activity's decor view, so the buttons of a showing dialog
    // are searched as well.
    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
      buttons.addAll(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class));
    }
    for (Button button : buttons) {
      // The text must match exactly, and the first match in tree order is clicked.
      if (button.getText().toString().equals(text)) {
        button.performClick();
        // Runs the looper so that the work the click posted is done before the test goes on.
        until(() -> true);
        return;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** The web engine has finished the view's page. */
  public static void pageFinished(SGWebView view) throws Exception {
    // Robolectric's WebView renders nothing, so the client's onPageFinished is called by hand with
    // the view's current url.
    shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    until(() -> true);
  }

  /** The page in the view logs a message to the console, e.g. a command batch "sgCommand:{...}". */
  public static void console(SGWebView view, String message) throws Exception {
    // The same path a page's log message takes through the WebChromeClient; the source is empty
    // and the line is 0.
    shadowOf(view).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, "", 0, ConsoleMessage.MessageLevel.LOG));
    until(() -> true);
  }

  /** The page in the view sends the commands, each {"c": ..., "p": {...}}, as a batch of the version. */
  public static void send(SGWebView view, String ver, String... commands) throws Exception {
    // For example, send(view, "1.0", c("closeView")) logs
    // sgCommand:{"ver":"1.0","cmds":[{"c":"closeView","p":{}}]}.
    console(view, "sgCommand:{\"ver\":\"" + ver + "\",\"cmds\":[" + String.join(",", commands) + "]}");
  }

  /** The API server answers with the commands, as it would answer a request of the activity. */
  public static void serverSends(SGActivityAbstract activity, String... commands) throws Exception {
    // Calls the activity's result handler directly with {} as its first argument, a 1.0 batch and
    // status 200, so no network is used.
    activity.onSGCommandsRequestFinished("{}", "{\"ver\":\"1.0\",\"cmds\":[" + String.join(",", commands) + "]}", 200);
    until(() -> true);
  }

  /** The received commands of the name. */
  public static List<JsonObject> received(String name) throws Exception {
    List<JsonObject> found = new ArrayList<JsonObject>();
    // Every recorded command needs a c field, or this throws.
    for (JsonObject cmd : server().received()) {
      if (cmd.get("c").getAsString().equals(name)) {
        found.add(cmd);
      }
    }
    return found;
  }

  /** A command: c("openPage", "src", "sgapi:second"); a value in [] or {} is JSON. */
  public static String c(String name, String... params) throws Exception {
    JSONObject p = new JSONObject();
    // Arguments are read as name, value pairs, and an odd last name is ignored: c("showAlert",
    // "title", "Hi") gives {"c":"showAlert","p":{"title":"Hi"}}.
    for (int i = 0; i + 1 < params.length; i += 2) {
      String value = params[i + 1];
      // Only values starting with [ or { are parsed, and these throw on invalid JSON; any other
      // value, numbers included, stays a string, so "10" is sent as "10" and not as 10.
      p.put(params[i], value.startsWith("[") ? new JSONArray(value) : value.startsWith("{") ? new JSONObject(value) : value);
    }
    return new JSONObject().put("c", name).put("p", p).toString();
  }

  /** The page answers the last script the view ran that contains the text. */
  public static void answer(SGWebView view, String scriptPart, String value) throws Exception {
    ScriptLog log = (ScriptLog) Shadow.extract(view);
    // Searches from the newest script back, so the latest matching evaluateJavascript call gets
    // the value.
    for (int i = log.scripts.size() - 1; i >= 0; i--) {
      if (log.scripts.get(i).contains(scriptPart)) {
        log.callbacks.get(i).onReceiveValue(value);
        until(() -> true);
        return;
      }
    }
    throw new AssertionError("no script with " + scriptPart);
  }

  /** The scripts the view ran in its page, e.g. the events it delivered. */
  public static String js(SGWebView view) {
    // The scripts are joined by newlines in the order they ran.
    return String.join("\n", ((ScriptLog) Shadow.extract(view)).scripts);
  }
}
