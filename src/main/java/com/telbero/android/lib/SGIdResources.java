/*
 * Copies the app's generated view ids into static fields in the library's package, so library code
 * can find views in the app's layouts by id without importing this app's R class.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's id resources that the library reads. */
public class SGIdResources {
  /**
   * Each value is read from R once, when the class is first initialized. Unlike the others,
   * widthBeforeHide is used here like any id, whether it names a view or serves as a tag key.
   */
  public static int ivSplashScreen = R.id.ivSplashScreen;
  public static int llAlertBtnWrapper = R.id.llAlertBtnWrapper;
  public static int rlContentWrapper = R.id.rlContentWrapper;
  public static int rlLoadingWrapper = R.id.rlLoadingWrapper;
  public static int sgWebViewScanner = R.id.sgWebViewScanner;
  public static int tvAlertHeader = R.id.tvAlertHeader;
  public static int tvAlertMessage = R.id.tvAlertMessage;
  public static int tvLoadingText = R.id.tvLoadingText;
  public static int tvPushOverlayLoadingText = R.id.tvPushOverlayLoadingText;
  public static int widthBeforeHide = R.id.widthBeforeHide;
  public static int wvMain = R.id.wvMain;
  public static int wvNotification = R.id.wvNotification;
  public static int wvSplashScreen = R.id.wvSplashScreen;
  public static int zxing_scanner_view = R.id.zxing_scanner_view;
}
