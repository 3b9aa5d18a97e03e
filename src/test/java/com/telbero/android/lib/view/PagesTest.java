/*
 * Robolectric tests for how pages load and behave in the smartphone activity. They cover API pages
 * whose files come from the content provider, plain URL pages, caching and refresh, preloaded
 * previews, page properties, the script library check, events, data requests, web storage, and the
 * variables and login key sent at the next app start. The helpers read the last HTML loaded into a
 * view, count the getPage commands the server received, and read a content URI fully. Counts taken
 * before and after an action show whether the app fetched from the server or from its cache.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.js;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.telbero.android.Run;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.view.SGActivitySmartphone;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

  /**
   * Throws a NullPointerException when the view has not loaded any data yet, so callers wait for a
   * load first.
   */
  private static String html(SGWebView view) {
    return shadowOf(view).getLastLoadDataWithBaseURL().data;
  }

  /**
   * Counts getPage commands whose src equals name exactly, for example "index" for the start page.
   */
  private static long getPages(String name) throws Exception {
    return Run.server().received().stream().filter(c -> c.get("c").getAsString().equals("getPage")
        && c.getAsJsonObject("p").get("src").getAsString().equals(name)).count();
  }

  private static byte[] read(SGActivitySmartphone activity, String uri) throws Exception {
    try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
      Thread.sleep(200); // the host's pipe is a file: the provider's writer fills it meanwhile
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Reads in 4096-byte chunks until read returns -1; a chunk of 0 bytes just repeats the loop.
      for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }

  @Test
  public void anApiPageComesWithItsFilesFromTheContentProvider() throws Exception {
    SGActivitySmartphone activity = Run.start();
    String html = html(page(activity).getWebView());
    assertTrue(html.contains("<title>Home</title>"));
    // The provider authority that rewritten file references must point at.
    String provider = "content://com.telbero.android.app10876.provider/";
    // Captures the first image URI and the first stylesheet URI referenced in the page.
    Matcher image = Pattern.compile("<img src=\"(" + provider + "image/\\w+)\"").matcher(html);
    Matcher css = Pattern.compile("href=\"(" + provider + "string/\\w+)\"").matcher(html);
    assertTrue(image.find() && css.find());
    // The bytes the provider serves must equal the files on disk, byte for byte.
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/img/logo.png")), read(activity, image.group(1)));
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/css/site.css")), read(activity, css.group(1)));
    // An unknown image name yields no descriptor instead of an exception.
    assertEquals(null, activity.getContentResolver().openFileDescriptor(Uri.parse(provider + "image/missing"), "r"));
    // A page opened later is rewritten the same way.
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:absolute"));
    Run.until(() -> shadowOf(page(activity).getWebView()).getLastLoadDataWithBaseURL() != null);
    html = html(page(activity).getWebView());
    assertTrue(html, html.contains("<img src=\"" + provider + "image/") && html.contains("href=\"" + provider + "string/"));
  }

  @Test
  public void aPlainUrlPageLoadsByItsUrl() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "http://127.0.0.1:8765/second.html"));
    // A page given by URL is loaded with loadUrl rather than as data.
    assertEquals("http://127.0.0.1:8765/second.html", shadowOf(page(activity).getWebView()).getLastLoadedUrl());
  }

  @Test
  public void refreshPageAndClearCacheFetchTheCachedPageAgain() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    long fetched = getPages("index");
    Object loaded = shadowOf(view).getLastLoadDataWithBaseURL();
    send(view, "1.0", c("refreshPage"));
    // A refresh fetches index once more and loads new data; the object is compared by identity.
    Run.until(() -> getPages("index") == fetched + 1 && shadowOf(view).getLastLoadDataWithBaseURL() != loaded);
    // Opening index again is served from the cache, so the count stays at fetched + 1.
    send(view, "1.0", c("openPage", "src", "sgapi:index"));
    assertEquals(fetched + 1, getPages("index"));
    // After clearCache the same page is fetched again, raising the count to fetched + 2.
    send(page(activity).getWebView(), "1.0", c("clearCache"));
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:index"));
    Run.until(() -> getPages("index") == fetched + 2);
  }

  @Test
  public void aPreloadedViewIsShownAsThePreviewAndFadesWhenThePageHasLoaded() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("preloadView", "src", "sgapi:offer"));
    // The preview source was preloaded before the page that names it as previewSrc is opened.
    send(page(activity).getWebView(), "1.0", c("openPage", "src", "sgapi:second", "previewSrc", "sgapi:offer"));
    SGWebViewFragment second = (SGWebViewFragment) page(activity);
    assertTrue(second.hasPreview());
    Run.until(() -> shadowOf(second.previewView).getLastLoadDataWithBaseURL() != null);
    assertTrue(html(second.previewView).contains("<title>Offer</title>"));
    assertEquals(View.VISIBLE, second.previewView.getVisibility());
    Run.until(() -> shadowOf(second.getWebView()).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(second.getWebView());
    send(second.getWebView(), "1.0", c("onload"));
    // The preview hides only after the real page has finished and sent onload.
    Run.until(() -> second.previewView.getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, second.getWebView().getVisibility());
  }

  @Test
  public void thePageSetsItsSizeScrollingTouchesAndProperties() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    Run.pageFinished(view);
    send(view, "1.0", c("pageSizeDidChange"));
    // pageSizeDidChange makes the app run a script reading the html element's offsetHeight.
    assertTrue(js(view).contains("document.getElementsByTagName('html')[0].offsetHeight"));
    send(view, "1.0", c("setScrollingEnabled", "enabled", "false"));
    assertFalse(view.isVerticalScrollBarEnabled());
    send(view, "1.0", c("setScrollingEnabled", "enabled", "true"));
    assertTrue(view.isVerticalScrollBarEnabled());
    send(view, "1.0", c("setTouchInputEnabled", "enabled", "false"));
    // With touch input off, a listener consumes a down event; turning it on removes the listener
    // again.
    assertTrue(shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    send(view, "1.0", c("setTouchInputEnabled", "enabled", "true"));
    assertEquals(null, shadowOf(view).getOnTouchListener());
    send(view, "1.0", c("setViewProperties", "backgroundMenuWidth", "200"));
    assertTrue(js(view).contains("pageInsetsChanged"));
  }

  @Test
  public void aPageWithoutTheScriptLibraryIsLoadedByTheApp() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebViewFragment start = (SGWebViewFragment) page(activity);
    Run.until(() -> shadowOf(start.getWebView()).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(start.getWebView());
    // Answering the library check with null marks the library as undefined, yet the view is still
    // shown.
    Run.answer(start.getWebView(), "libshopgate", "null");
    assertEquals(Boolean.FALSE, start.getWebView().getLibIsDefined());
    assertEquals(View.VISIBLE, start.getWebView().getVisibility());
  }

  @Test
  public void eventsWaitUntilThePageHasFinishedAndReachTheRegisteredPages() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView start = page(activity).getWebView();
    // Only the start page registers for cartChanged.
    send(start, "1.0", c("registerEvents", "events", "[\"cartChanged\"]"));
    send(start, "1.0", c("openPage", "src", "sgapi:second"));
    SGWebView second = page(activity).getWebView();
    send(second, "1.0", c("broadcastEvent", "event", "cartChanged", "parameters", "[3]"));
    // The event is held back until the registered page has finished loading, then delivered.
    assertFalse(js(start).contains("cartChanged"));
    Run.pageFinished(start);
    assertTrue(js(start).contains("SGEvent.__call(\"cartChanged\""));
    // The page that broadcast the event did not register for it and receives nothing.
    assertFalse(js(second).contains("cartChanged"));
  }

  @Test
  public void aDataRequestIsAnsweredAndItsAnswerCached() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    Run.pageFinished(view);
    send(view, "1.0", c("sendDataRequest", "serial", "1", "src", "sgapi:greeting"));
    Run.until(() -> js(view).contains("SGEvent.__call(\"dataResponse\",[\"1\",200,"));
    assertTrue(js(view).contains("Hello from the stand-in server"));
    // Number of dataRequest commands after the first answer; the second request must not raise it.
    long requests = Run.server().received().stream().filter(c -> c.get("c").getAsString().equals("dataRequest")).count();
    send(view, "1.0", c("sendDataRequest", "serial", "2", "src", "sgapi:greeting"));
    Run.until(() -> js(view).contains("SGEvent.__call(\"dataResponse\",[\"2\",200,"));
    assertEquals(requests, Run.server().received().stream().filter(c -> c.get("c").getAsString().equals("dataRequest")).count());
  }

  @Test
  public void webStorageEntriesAreKeptAndReadBack() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    Run.pageFinished(view);
    // The value is JSON, kept for 60 as maxAge, and read back under serial 5.
    send(view, "1.0", c("setWebStorageEntry", "name", "color", "value", "{\"shade\":\"red\"}", "maxAge", "60"));
    send(view, "1.0", c("getWebStorageEntry", "serial", "5", "name", "color"));
    assertTrue(js(view).contains("SGEvent.__call(\"webStorageResponse\""));
    assertTrue(js(view).contains("red"));
  }

  @Test
  public void theServersVariablesAndLoginKeyGoBackWithTheNextAppStart() throws Exception {
    SGActivitySmartphone activity = Run.start();
    send(page(activity).getWebView(), "1.0", c("setVariable", "name", "appStarts", "value", "99"),
        c("setAutologinKey", "key", "from-a-page"));
    // Batches sent so far; the next app start must add a new one, whose vars and first command are
    // read.
    int before = Run.server().batches().size();
    Robolectric.buildActivity(SGActivitySmartphone.class).setup();
    Run.until(() -> Run.server().batches().size() > before);
    JsonObject batch = Run.server().batches().get(before);
    // The value the page set (99) is not what goes back: the next start sends "1".
    assertEquals("1", batch.getAsJsonObject("vars").get("appStarts").getAsString());
    String key = batch.getAsJsonArray("cmds").get(0).getAsJsonObject().getAsJsonObject("p").get("autologinKey").getAsString();
    // The key sent is 36 characters long, so it is not the "from-a-page" key the page set.
    assertEquals(36, key.length());
    Run.serverSends(activity, c("setVariable", "name", "autoLoginKey", "value", "session"), c("setAutologinKey", "key", "first"));
    // Of two server keys in turn, the last one, "second", is sent at the next start.
    Run.serverSends(activity, c("setAutologinKey", "key", "second"));
    int next = Run.server().batches().size();
    Robolectric.buildActivity(SGActivitySmartphone.class).setup();
    Run.until(() -> Run.server().batches().size() > next);
    batch = Run.server().batches().get(next);
    assertEquals("second", batch.getAsJsonArray("cmds").get(0).getAsJsonObject().getAsJsonObject("p").get("autologinKey").getAsString());
  }
}
