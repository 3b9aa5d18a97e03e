/*
 * Click listener that calls hideWalletButton on the smartphone activity passed in;
 * SGActivitySmartphone binds it to a test button.
 */
package com.telbero.android.view;

import android.view.View;

final class RemoveFragmentClickListener implements View.OnClickListener {
  
  private SGActivitySmartphone activity;
  
  RemoveFragmentClickListener(SGActivitySmartphone activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.hideWalletButton();
  }
  
}
