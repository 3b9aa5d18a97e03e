/*
 * Copies the app's generated layout ids into static fields in the library's package, so library
 * code can inflate the app's layouts without importing this app's R class.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's layout resources that the library reads. */
public class SGLayoutResources {
  /**
   * Each value is read from R once, when the class is first initialized.
   */
  public static int sg_fragment_webview_container = R.layout.sg_fragment_webview_container;
  public static int sg_layer_alert = R.layout.sg_layer_alert;
  public static int sg_layer_button = R.layout.sg_layer_button;
  public static int sg_layer_notification = R.layout.sg_layer_notification;
  public static int sg_push_notification_overlay = R.layout.sg_push_notification_overlay;
  public static int sg_scanner_layout = R.layout.sg_scanner_layout;
  public static int sg_splashscreen_container = R.layout.sg_splashscreen_container;
  public static int sg_webview_container = R.layout.sg_webview_container;
  public static int sg_webview_container_simple = R.layout.sg_webview_container_simple;
}
