/*
 * Gives library code the app's generated style id through a static field.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's style resources that the library reads. */
public class SGStyleResources {
  public static int sgNoActionBar = R.style.sgNoActionBar;
}
