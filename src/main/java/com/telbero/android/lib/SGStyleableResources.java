/*
 * Gives library code the app's generated styleable attribute array through a static field.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's styleable resources that the library reads. */
public class SGStyleableResources {
  /**
   * Unlike the other resource fields, this one holds an int array of attribute ids rather than a
   * single id.
   */
  public static int[] SGSplashScreenContainer = R.styleable.SGSplashScreenContainer;
}
