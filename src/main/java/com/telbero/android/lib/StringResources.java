package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's string resources that the library reads. */
public class StringResources {
  public static int confirm_ok = R.string.confirm_ok;
}
