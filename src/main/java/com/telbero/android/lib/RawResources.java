/*
 * Gives library code the app's generated raw resource id through a static field.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's raw resources that the library reads. */
public class RawResources {
  public static int telbero_bks_neu = R.raw.telbero_bks_neu;
}
