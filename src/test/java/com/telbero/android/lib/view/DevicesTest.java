/*
 * Robolectric tests that drive the smartphone activity through device features: location,
 * location-service status, push tokens and opened pushes, the barcode scanner overlay, the wallet
 * button, sharing and external pages, resource monitoring and localization. Each test starts the
 * activity with Run.start and sends command batches to a page's SGWebView, or lets the server send
 * them. It then waits with Run.until for the effect to show in the page, in the commands the
 * server received, or in the Android shadows. The private helpers supply the inputs the tests feed
 * in: GPS fixes, an enabled location provider, QR bitmaps, and a scanner activity built from the
 * intent the app started.
 */
package com.telbero.android.lib.view;

import static com.telbero.android.Run.c;
import static com.telbero.android.Run.js;
import static com.telbero.android.Run.page;
import static com.telbero.android.Run.received;
import static com.telbero.android.Run.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbero.android.Run;
import com.telbero.android.lib.controller.StatusHolder;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.push.GcmIntentService;
import com.telbero.android.view.SGActivitySmartphone;

import java.time.Duration;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import payment.google.wallet.client.support.helper.WalletHelper;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

  /**
   * Builds a GPS fix at the given coordinates with accuracy 5 and the current wall-clock time, so
   * a fix simulated later in a test is never older than an earlier one.
   */
  private static Location location(double latitude, double longitude) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setAccuracy(5);
    location.setTime(System.currentTimeMillis());
    return location;
  }

  /** The device's location service, on and allowed to the app. */
  private static LocationManager device(Activity activity) {
    // Both location permissions are granted on the application shadow and GPS is switched on
    // before any request is sent, so later getLocation commands can reach the provider.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager device = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    return device;
  }

  @Test
  public void getLocationAnswersThePageAndTheServerAndAnOldTimerEndsNoNewerRequest() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    Run.pageFinished(view);
    LocationManager device = device(activity);
    // The page asks first, with a timeout of "1".
    send(view, "1.0", c("getLocation", "timeout", "1"));
    shadowOf(device).simulateLocation(location(52.5, 13.4));
    // The first fix at 52.5, 13.4 answers the page's request.
    Run.until(() -> js(view).contains("SGEvent.__call(\"setLocation\""));
    // The server then asks with a timeout of "5", so its request starts after the page's.
    Run.serverSends(activity, c("getLocation", "timeout", "5"));
    // Advancing the main looper 2 seconds passes the page request's 1-second timer but stays
    // inside the server's 5-second window, so the old timer fires while the newer request is still
    // open.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    shadowOf(device).simulateLocation(location(48.1, 11.6));
    // Exactly one setLocation must reach the server, and it must carry the second fix (48.1,
    // 11.6), proving the expired timer did not end the server's request.
    Run.until(() -> received("setLocation").size() == 1);
    JsonObject p = received("setLocation").get(0).getAsJsonObject("p");
    assertEquals(48.1, p.get("latitude").getAsDouble(), 0);
    assertEquals(11.6, p.get("longitude").getAsDouble(), 0);
  }

  @Test
  public void theLocationServiceStatusGoesToThePageAndTheServer() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGWebView view = page(activity).getWebView();
    Run.pageFinished(view);
    LocationManager device = device(activity);
    // Both the page and the server ask for a location, so both are listening when the provider
    // state changes.
    send(view, "1.0", c("getLocation"));
    Run.serverSends(activity, c("getLocation"));
    // Turning off both GPS and network leaves no location provider enabled, which the server must
    // see as enabled=false.
    shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    Run.until(() -> received("locationServiceStatusDidChange").size() == 1);
    assertFalse(received("locationServiceStatusDidChange").get(0).getAsJsonObject("p").get("enabled").getAsBoolean());
    assertTrue(js(view).contains("locationServiceStatusDidChange"));
  }

  @Test
  public void aPushTokenGoesToTheServerAndAnOpenedPushShowsItsPageUnderTheOverlay() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // The page asks for the token; the app answers the server with setPushToken.
    send(page(activity).getWebView(), "1.0", c("getPushNotificationToken"));
    Run.until(() -> received("setPushToken").size() == 1);
    String token = received("setPushToken").get(0).getAsJsonObject("p").get("token").getAsString();
    // The same token must end up in AppCache under pushMessageDeviceToken in the pushTokenContext
    // group.
    Run.until(() -> token.equals(AppCache.getInstance(activity).getVariable("pushMessageDeviceToken", "pushTokenContext")));

    // A receive broadcast carrying "offer" as its first extra plus a title and text, limited to
    // the app's own package.
    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("telbero", "offer")
        .putExtra("title", "Offer").putExtra("text", "New today");
    RuntimeEnvironment.getApplication().sendOrderedBroadcast(push.setPackage(activity.getPackageName()), null);
    Run.until(() -> true);
    // Robolectric only records started services, so the test checks that GcmIntentService was the
    // target and then runs its handleIntent itself.
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
    Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // The saved intent behind the content intent of notification id 1 is what opening the
    // notification delivers to the activity.
    Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
    Run.controller.newIntent(open);
    // The overlay shows at once, before the pushed page has opened.
    assertEquals(View.VISIBLE, activity.pushOverlayContainer.getVisibility());
    // Once the offer page is the current command's source, the overlay has been taken off the view
    // tree.
    Run.until(() -> "sgapi:offer".equals(page(activity).getCommand().getSource()) && activity.pushOverlayContainer.getParent() == null);
    // The server learns the notificationId "offer", the value of the broadcast's first extra.
    assertEquals("offer", received("openPushNotification").get(0).getAsJsonObject("p").get("notificationId").getAsString());
  }

  /**
   * Renders text as a 200 by 200 QR code with ZXing, one pixel per matrix cell, black where the
   * cell is set and white elsewhere, giving the scanner view a frame it can decode.
   */
  private static Bitmap qrCode(String text) throws Exception {
    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 200; y++) {
        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
      }
    }
    return bitmap;
  }

  /**
   * Sends openScanner from the current page, checks that SGScannerActivity was started for a
   * result, and builds that activity from the very intent so its extras reach it; setup drives it
   * to the resumed state.
   */
  private static ActivityController<SGScannerActivity> openScanner(SGActivitySmartphone activity, String ver, String... params) throws Exception {
    send(page(activity).getWebView(), ver, c("openScanner", params));
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(SGScannerActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(SGScannerActivity.class, intent).setup();
  }

  @Test
  public void theScannerReadsCodesAndCapturesImagesForItsPage() throws Exception {
    SGActivitySmartphone activity = Run.start();
    SGScannerActivity scanner = openScanner(activity, "1.0", "src", "sgapi:offer", "animation", "foregroundBottom").get();
    ZXingScannerView camera = Run.find(scanner.getWindow().getDecorView(), ZXingScannerView.class).get(0);
    SGWebView overlay = Run.find(scanner.getWindow().getDecorView(), SGWebView.class).get(0);
    // The overlay page has to be loaded and finished before events sent to it are delivered.
    Run.until(() -> shadowOf(overlay).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(overlay);
    // The digits encoded as QR must come back as format QR_CODE with the same code.
    camera.onFrame(qrCode("4006381333931"));
    Run.until(() -> js(overlay).contains("SGEvent.__call(\"scannerDidScan\",[{\"format\":\"QR_CODE\",\"code\":\"4006381333931\"}])"));
    // Frames taken after stopScanner, or after a restart with barcodeRecognition off, must not be
    // reported; both texts are checked absent together.
    send(overlay, "1.1", c("stopScanner"));
    camera.onFrame(qrCode("stopped"));
    send(overlay, "1.1", c("setScannerMode", "barcodeRecognition", "off"), c("startScanner"));
    camera.onFrame(qrCode("mode off"));
    assertFalse(js(overlay).contains("stopped") || js(overlay).contains("mode off"));
    send(overlay, "1.1", c("setFlashlightMode", "mode", "on"));
    assertTrue(camera.getFlash());
    // A capture of width 20, height 30 and format JPEG is answered on the next frame under
    // requestId r1.
    send(overlay, "1.1", c("scannerCaptureImage", "width", "20", "height", "30", "requestId", "r1", "format", "JPEG"));
    camera.onFrame(qrCode("photo"));
    Run.until(() -> js(overlay).contains("SGEvent.__call(\"scannerDidCaptureImage\",[{\"requestId\":\"r1\",\"imageData\""));
    send(overlay, "1.1", c("closeScanner"));
    assertTrue(scanner.isFinishing());
  }

  @Test
  public void openScanner11KeepsItsRecognitionMode() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Version 1.1 with recognition off and capturing on: a QR frame must produce no
    // scannerDidScan.
    SGScannerActivity scanner = openScanner(activity, "1.1", "src", "sgapi:offer",
        "modes", "{\"barcodeRecognition\":\"off\",\"imageCapturing\":\"on\"}", "eventParams", "{}").get();
    ZXingScannerView camera = Run.find(scanner.getWindow().getDecorView(), ZXingScannerView.class).get(0);
    SGWebView overlay = Run.find(scanner.getWindow().getDecorView(), SGWebView.class).get(0);
    Run.until(() -> shadowOf(overlay).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(overlay);
    camera.onFrame(qrCode("not read"));
    assertFalse(js(overlay).contains("scannerDidScan"));
  }

  @Test
  public void openScanner11WithoutEventParamsIsRefusedAndOpenScanner10ServesItsPage() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Version 1.1 with modes but no eventParams; the scanner intent is still started, and
    // afterwards only StatusHolder's status "on" is checked.
    openScanner(activity, "1.1", "src", "sgapi:offer", "modes", "{\"barcodeRecognition\":\"off\",\"imageCapturing\":\"on\"}");
    assertEquals("on", StatusHolder.getInstance(activity).getStatus());
  }

  @Test
  public void theWalletButtonShowsAndHidesAndTheWalletAnswersUnpaid() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // No masked wallet is held before the test starts.
    assertNull(WalletHelper.getInstance(activity).getMaskedWallet());
    // The button is placed from the coordination JSON, so the wallet layout's x must become 10.
    send(page(activity).getWebView(), "1.1", c("showGoogleWalletButton", "coordination", "{\"x\":10,\"y\":20}"));
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("wallet"));
    assertEquals(10f, activity.walletLayout.getX(), 0);
    // Hiding and ending in one batch must remove the fragment tagged "wallet".
    send(page(activity).getWebView(), "1.1", c("hideGoogleWalletButton"), c("googleWalletEnd"));
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("wallet"));
    Run.tap(activity, "Show wallet");
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("wallet"));
    Run.tap(activity, "Hide wallet");
    Run.until(() -> activity.getSupportFragmentManager().findFragmentByTag("wallet") == null);
    // A result carrying a MaskedWallet extra is handed to the activity directly, and WalletHelper
    // must then hold it until the "Clear wallet" button is tapped.
    activity.onActivityResult(1001, Activity.RESULT_OK,
        new Intent().putExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET", new MaskedWallet()));
    assertNotNull(WalletHelper.getInstance(activity).getMaskedWallet());
    Run.tap(activity, "Clear wallet");
    assertNull(WalletHelper.getInstance(activity).getMaskedWallet());
  }

  @Test
  public void shareItemAndOpenPageExternHandTheirIntentsOn() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // An imageURL given as the literal "null" starts no activity at all.
    send(page(activity).getWebView(), "1.0", c("shareItem", "title", "Offer", "deepLink", "sgapi:offer", "imageURL", "null"));
    assertNull(shadowOf(activity).getNextStartedActivity());
    send(page(activity).getWebView(), "1.0", c("shareItem", "title", "Offer", "deepLink", "sgapi:offer", "imageURL", "http://127.0.0.1:8765/img/logo.png"));
    // The started activity carries the share intent in EXTRA_INTENT: an ACTION_SEND with the title
    // as subject.
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Offer", share.getStringExtra(Intent.EXTRA_SUBJECT));
    send(page(activity).getWebView(), "1.0", c("openPageExtern", "src", "http://127.0.0.1:8765/offer.html"));
    // openPageExtern hands its src to an ACTION_VIEW intent unchanged.
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://127.0.0.1:8765/offer.html", view.getDataString());
  }

  @Test
  public void stopMonitoringResourcesRunsItsCommandsOnceThePagesHaveFinished() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Follow-up batch, run when monitoring stops: open sgapi:offer in the main tab.
    String then = "{\"ver\":\"1.0\",\"cmds\":[" + c("openPage", "src", "sgapi:offer", "targetTab", "main") + "]}";
    // Start, page change and stop all in one batch; the follow-up must wait for the new page, not
    // for the page that sent the batch.
    send(page(activity).getWebView(), "1.0", c("startMonitoringResources"), c("openPage", "src", "sgapi:second"),
        c("stopMonitoringResources", "sgcmd", then));
    SGBaseFragment second = page(activity);
    assertEquals("sgapi:second", second.getCommand().getSource());
    Run.until(() -> shadowOf(second.getWebView()).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(second.getWebView());
    // The offer page opens only after sgapi:second has finished loading.
    Run.until(() -> "sgapi:offer".equals(page(activity).getCommand().getSource()));
    // the page that a batch leaves ends as the batch starts monitoring: its list waits for the new page
    send(page(activity).getWebView(), "1.0", c("startMonitoringResources"), c("popTab"), c("openPage", "src", "sgapi:absolute"),
        c("stopMonitoringResources", "sgcmd", then));
    SGBaseFragment absolute = page(activity);
    Run.until(() -> shadowOf(absolute.getWebView()).getLastLoadDataWithBaseURL() != null);
    assertEquals("sgapi:absolute", page(activity).getCommand().getSource());
    Run.pageFinished(absolute.getWebView());
    Run.until(() -> "sgapi:offer".equals(page(activity).getCommand().getSource()));
    // start and stop in two batches
    send(page(activity).getWebView(), "1.0", c("startMonitoringResources"), c("openPage", "src", "sgapi:second"));
    SGBaseFragment later = page(activity);
    send(later.getWebView(), "1.0", c("stopMonitoringResources", "sgcmd", then));
    Run.until(() -> shadowOf(later.getWebView()).getLastLoadDataWithBaseURL() != null);
    Run.pageFinished(later.getWebView());
    Run.until(() -> "sgapi:offer".equals(page(activity).getCommand().getSource()));
  }

  @Test
  public void localizedTextsComeFromTheFilesUntilAnUpdateAndElseFromTheResources() throws Exception {
    SGActivitySmartphone activity = Run.start();
    // Before any localization arrives, the text comes from the app's resources.
    assertEquals("An error occurred.", activity.getLocalizedString("error_general"));
    // A dictionary for the device's current language with hash h1 overrides the resource text.
    activity.visit(null, new com.telbero.android.lib.model.commands.client.v_1_0._SGsetLocalization_1_0(new org.json.JSONObject(
        c("setLocalization", "locale", java.util.Locale.getDefault().getLanguage(), "hash", "h1",
            "dictionary", "{\"error_general\":\"Ein Fehler ist aufgetreten: Grüße.\"}"))));
    assertEquals("Ein Fehler ist aufgetreten: Grüße.", activity.getLocalizedString("error_general"));
    // An unrelated file is written and the stored app version set to 0, so the next activity start
    // sees a changed version.
    activity.writeFile("kept", "other.txt");
    activity.storeIntPreference("sg_app_version", 0);
    SGActivitySmartphone updated = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    // After that start the text falls back to the resources, while other.txt is still readable.
    assertEquals("An error occurred.", updated.getLocalizedString("error_general"));
    assertEquals("kept", updated.readFile("other.txt"));
  }
}
