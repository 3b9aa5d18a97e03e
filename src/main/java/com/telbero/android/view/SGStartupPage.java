/*
 * Start activity that runs SGActivityMain's setup, then opens the tablet or smartphone screen and
 * finishes itself.
 */
package com.telbero.android.view;

import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.view.SGActivityAbstract;

public class SGStartupPage extends SGActivityMain {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // launchActivity finishes this activity after starting the target, so it leaves the back
    // stack.
    if (isTabletLayout() /* test for large screen */
        && SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB) /* tests for API level 11 */
        && getResources().getBoolean(R.bool.isTabletApp)) {
      launchTabletActivity();
    } else {
      launchSmartphoneActivity();
    }
  }
  
}
