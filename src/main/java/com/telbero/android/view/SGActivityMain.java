package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.app10876.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.AppSessionController;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.DialogListener;
import com.telbero.android.listener.MainActivityListener;

/**
 * 
 * Base activity of the app.
 * Sets up crash and error reporting, initializes the library and posts the app start.
 * 
 */
public class SGActivityMain extends SGActivityAbstract implements MainActivityListener, DialogListener {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    errorReporter = ErrorReporter.getInstance(this);
    errorReporter.setReportUrl(getString(R.string.errorReportUrl));
    errorReporter.setLogLevel(Log.ERROR);
    // Counts as a tablet only with a large or larger screen, API 11 or higher and the isTabletApp
    // resource set. GcmIntentService and SGStartupPage apply the same rule.
    boolean isTablet =
        isTabletLayout() /* test for large screen */
        && SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB) /* tests for API level 11 */
        && getResources().getBoolean(R.bool.isTabletApp);
    
    boolean isDebug = getResources().getBoolean(R.bool.debug);
    
    String appIdentifier = getResources().getString(R.string.appIdentifier);
    String apiUrl = getResources().getString(R.string.apiUrl);
    
    // Reporters and library setup come before super.onCreate, so they are in place when the base
    // class's onCreate runs.
    initLibrary("testTesttest", SGClientContentProvider.AUTHORITY, isDebug, isTablet, appIdentifier, apiUrl);
    // The crash handler is installed only outside debug mode; error reporting is set up in both
    // modes. It reads the debug mode that initLibrary has just set.
    if (!isDebugMode()) {
      crashReporter = CrashReporter.getInstance(this);
      ((CrashReporter) crashReporter).setReportUrl(getString(R.string.crashReportUrl));
      Thread.setDefaultUncaughtExceptionHandler(crashReporter);
    }
    
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Passes the "telbero" push value from the current intent to the session manager. Missing
   * extras or a missing value do nothing.
   */
  protected final void handlePushNotification() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      String notificationId = extras.getString("telbero");
      if (notificationId != null) {
        appSessionController.openPushNotification(notificationId);
      }
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  /**
   * launch main activity for tabletLayout
   */
  public final void launchTabletActivity() {
    this.launchActivity(new Intent(this.getBaseContext(), SGActivityTablet.class), null);
  }
  
  /**
   * launch main activity for smartphoneLayout
   */
  public final void launchSmartphoneActivity() {
    this.launchActivity(new Intent(this.getBaseContext(), SGActivitySmartphone.class), null);
  }
  
  /**
   * launch main activity
   */
  private void launchActivity(Intent intent, Bundle result) {
    // A null intent does nothing; otherwise this activity finishes so it does not stay on the back
    // stack.
    if (intent != null) {
      startActivityForResult(intent, 0);
      this.finish();
    }
  }
  
  /**
   * Sends the app's versionName to the session manager, fetching the manager first if it is not
   * set yet. A failed lookup sends null.
   */
  protected final void postAppStart() {
    String sessionData = null;
    try {
      sessionData = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (appSessionController == null) {
      appSessionController = AppSessionController.getInstance(this);
    }
    if (appSessionController != null) {
      appSessionController.appStart(sessionData);
    } else {
      Log.e(logTag, "postAppStart/should not happen - ISGCommandsRequestHandler is null.");
    }
  }
  
  @Override
  public final void onProceed() {
    postAppStart();
  }
  
  @Override
  public final void onGoBack() {
    onBackPressed();
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent comes first so handlePushNotification reads the new intent's extras, not the ones that
    // launched the activity.
    setIntent(intent);
    
    handlePushNotification();
    
  }
}
