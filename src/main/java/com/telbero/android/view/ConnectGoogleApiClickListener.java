/*
 * Click listener that calls clearWalletCache on the smartphone activity passed in;
 * SGActivitySmartphone binds it to a test button.
 */
package com.telbero.android.view;

import android.view.View;

final class ConnectGoogleApiClickListener implements View.OnClickListener {
  
  private SGActivitySmartphone activity;
  
  ConnectGoogleApiClickListener(SGActivitySmartphone activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.clearWalletCache();
  }
  
}
