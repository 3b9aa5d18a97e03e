/*
 * Click listener that calls showWalletButton on the smartphone activity passed in;
 * SGActivitySmartphone binds it to a test button.
 */
package com.telbero.android.view;

import android.view.View;

final class AddFragmentClickListener implements View.OnClickListener {
  
  private SGActivitySmartphone activity;
  
  AddFragmentClickListener(SGActivitySmartphone activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.showWalletButton();
  }
  
}
