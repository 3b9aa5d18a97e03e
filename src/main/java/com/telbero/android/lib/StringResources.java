/*
 * Copies the app's generated string ids into static fields in the library's package, so library
 * code can load the app's texts without importing this app's R class.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's string resources that the library reads. */
public class StringResources {
  /**
   * Each value is read from R once, when the class is first initialized.
   */
  public static int confirm_ok = R.string.confirm_ok;
  public static int server_config_title = R.string.server_config_title;
  public static int server_config_ignore_cache = R.string.server_config_ignore_cache;
  public static int server_config_show_again = R.string.server_config_show_again;
  public static int server_config_back = R.string.server_config_back;
}
